/*
 * Renders a next-prayer countdown with a progress bar, and picks one of three layouts from the
 * widget's size. provideGlance reads the clock and the stored widget data once. Inside
 * provideContent, it shows an "open the app" prompt when there is no data. Otherwise it takes a
 * tier from LocalSize and calls XSView, SmallView or MediumView. Each view calls resolveEntry with
 * the same data and time, so the next prayer, current prayer, urgency and progress all come from
 * one source. EmptyContent is the shared empty state.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.theme.WidgetColors

class LinearNamazWidget : GlanceAppWidget() {
  /**
   * Exact mode gives LocalSize the widget's real dimensions, which the tier choice and every
   * progress-bar width below rely on.
   */
  override val sizeMode: SizeMode = SizeMode.Exact

  override suspend fun provideGlance(context: Context, id: GlanceId) {
    // Time and data are read once, before provideContent, so every layout in this composition
    // works from the same instant instead of reloading on a refresh tick.
    val now = System.currentTimeMillis()
    val data = WidgetDataStore.load(context)

    provideContent {
      if (data == null || data.isEmpty) {
        // A failed load and an empty payload both show the prompt; when there is no data to read
        // the language from, it defaults to "tr".
        EmptyContent(data?.language ?: "tr")
        return@provideContent
      }

      val size = LocalSize.current
      // Yükseklik 130dp'nin altındaysa tier en fazla S olur.
      val rawTier = tierOf(size, true)
      // For example, a widget 120dp tall whose raw tier is above S is drawn by SmallView, never
      // MediumView.
      val tier = if (size.height < 130.dp && rawTier > WidgetTier.S) WidgetTier.S else rawTier

      // XS and S have their own views; M, L and any other tier go to MediumView, which receives
      // the tier so it can tell L apart.
      when (tier) {
        WidgetTier.XS -> XSView(data, now)
        WidgetTier.S -> SmallView(data, now)
        else -> MediumView(data, now, tier)
      }
    }
  }
}

/**
 * The smallest layout: the next prayer's icon, its countdown and a progress bar, centred
 * vertically, with no prayer names.
 */
@Composable
internal fun XSView(data: WidgetSharedData, nowMillis: Long) {
    val view = resolveEntry(data, nowMillis)
    val scale = sizeScale(WidgetTier.XS)
    val cellWidth = LocalSize.current.width
    // The bar spans the cell width minus the scaled 10 padding on both sides, the same base passed
    // to WidgetRoot below, and a further 12dp.
    val progressBarWidth = cellWidth - pad(10f, scale) * 2 - 12.dp
    WidgetRoot(route = "prayers", sc = scale, basePaddingDp = 10f, verticalAlignment = Alignment.CenterVertically) {
        // The icon size is 14 times the scale, truncated and never below 10: at scale 0.6, 8.4
        // becomes 8 and is raised to 10.
        PrayerIcon(view.next, (14 * scale).toInt().coerceAtLeast(10), WidgetColors.textSecondary)
        Gap(6f, scale)
        // The last argument is the next prayer's clock time, given to the countdown as its
        // fallback text.
        ScaledCountdown(view.nextEpoch, view.urgency, 28f, scale, view.times.time(view.next))
        Gap(6f, scale)
        ProgressBar(view.progress, progressBarWidth, view.urgency)
    }
}

/**
 * Puts the next prayer's name above the countdown and, when there is a current prayer, adds a
 * short "current → next" line under the bar.
 */
@Composable
internal fun SmallView(data: WidgetSharedData, nowMillis: Long) {
    val view = resolveEntry(data, nowMillis)
    val scale = sizeScale(WidgetTier.S)
    val cellWidth = LocalSize.current.width
    // Same width rule as XSView, but with a 16 base padding and a 24dp margin.
    val progressBarWidth = cellWidth - pad(16f, scale) * 2 - 24.dp
    WidgetRoot(route = "prayers", sc = scale, basePaddingDp = 16f, verticalAlignment = Alignment.CenterVertically) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            PrayerIcon(view.next, (14 * scale).toInt(), WidgetColors.textSecondary)
            Spacer(GlanceModifier.width(5.dp))
            ScaledText(
                WidgetStrings.prayerName(view.next, data.language),
                13f,
                scale,
                WidgetColors.textSecondary,
                FontWeight.Medium,
            )
        }
        Gap(8f, scale)
        ScaledCountdown(view.nextEpoch, view.urgency, 34f, scale, view.times.time(view.next))
        Gap(8f, scale)
        ProgressBar(view.progress, progressBarWidth, view.urgency)
        Gap(8f, scale)
        val current = view.current
        // When resolveEntry gives no current prayer, the transition row is skipped and only the
        // name, countdown and bar remain.
        if (current != null) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ScaledText(
                    WidgetStrings.shortPrayerName(current, data.language),
                    11f,
                    scale,
                    WidgetColors.textTertiary,
                    FontWeight.Medium,
                )
                Spacer(GlanceModifier.width(4.dp))
                // The arrow and the current prayer use the tertiary colour, while the next prayer
                // uses secondary, so the target reads stronger.
                ScaledText("→", 11f, scale, WidgetColors.textTertiary, FontWeight.Medium)
                Spacer(GlanceModifier.width(4.dp))
                ScaledText(
                    WidgetStrings.shortPrayerName(view.next, data.language),
                    11f,
                    scale,
                    WidgetColors.textSecondary,
                    FontWeight.Medium,
                )
            }
        }
    }
}

/**
 * Layout for M and larger tiers: a header with location and Hijri date, a countdown block in the
 * middle, and a row of other prayer times. L adds icons and full names, and also tracking dots
 * when the widget is wider than 300dp.
 */
@Composable
internal fun MediumView(data: WidgetSharedData, nowMillis: Long, tier: WidgetTier) {
    val view = resolveEntry(data, nowMillis)
    val scale = sizeScale(tier)
    val isL = tier == WidgetTier.L
    val dim = metaTextColor(true)
    val cellWidth = LocalSize.current.width
    // Wider tiers keep 48dp beside the bar, on top of the scaled padding.
    val progressBarWidth = cellWidth - pad(16f, scale) * 2 - 48.dp
    WidgetRoot(route = "prayers", sc = scale, basePaddingDp = 16f) {
        Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            ScaledText(data.location.displayName, 11f, scale, dim, FontWeight.Medium)
            Spacer(GlanceModifier.defaultWeight())
            ScaledText(data.hijriDate, 11f, scale, dim, FontWeight.Medium)
        }

        // This spacer and the one above the times row have equal weight, so they share the free
        // height and centre the countdown block between header and row.
        Spacer(GlanceModifier.defaultWeight())

        ScaledCountdown(view.nextEpoch, view.urgency, 28f, scale, view.times.time(view.next))
        Gap(6f, scale)
        ProgressBar(view.progress, progressBarWidth, view.urgency)
        Gap(6f, scale)

        val current = view.current
        if (current != null) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ScaledText(
                    WidgetStrings.prayerName(current, data.language),
                    13f,
                    scale,
                    WidgetColors.textSecondary,
                )
                Spacer(GlanceModifier.width(6.dp))
                ScaledText("→", 13f, scale, WidgetColors.textTertiary)
                Spacer(GlanceModifier.width(6.dp))
                // Only the next prayer carries its clock time on this line, drawn in the primary
                // colour.
                ScaledText(
                    WidgetStrings.prayerName(view.next, data.language) + " " + view.times.time(view.next),
                    13f,
                    scale,
                    WidgetColors.textPrimary,
                    FontWeight.Medium,
                )
            }
        }

        Spacer(GlanceModifier.defaultWeight())

        Row(verticalAlignment = Alignment.CenterVertically) {
            // Up to three prayers other than the next one, in day order
            val others = view.times.ordered().map { it.first }.filter { it != view.next }.take(3)
            others.forEachIndexed { i, prayer ->
                if (i > 0) Spacer(GlanceModifier.width(pad(16f, scale)))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (isL) {
                        // Icons appear only on L, at 12 times the scale, truncated.
                        PrayerIcon(prayer, (12 * scale).toInt(), WidgetColors.textTertiary)
                        Spacer(GlanceModifier.width(4.dp))
                    }
                    // L uses full names at 12 base sp; other tiers use short names at 11.
                    ScaledText(
                        if (isL) WidgetStrings.prayerName(prayer, data.language)
                        else WidgetStrings.shortPrayerName(prayer, data.language),
                        if (isL) 12f else 11f,
                        scale,
                        dim,
                        FontWeight.Medium,
                    )
                    Spacer(GlanceModifier.width(3.dp))
                    ScaledText(
                        view.times.time(prayer),
                        if (isL) 12f else 11f,
                        scale,
                        dim,
                        FontWeight.Medium,
                    )
                }
            }
        }

        // Tracking dots only on large widgets wide enough to fit them
        val showDots = isL && LocalSize.current.width.value > 300f
        // The dots get their own 6 base gap below the times row.
        if (showDots) {
            Gap(6f, scale)
            TrackingDots(data.tracking)
        }
    }
}

/**
 * The shared empty state: a centred, secondary-coloured prompt in the given language, on the
 * standard background.
 */
@Composable
internal fun EmptyContent(language: String) {
    Column(
        modifier = GlanceModifier.fillMaxSize().background(bg()).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = WidgetStrings.openApp(language),
            style = TextStyle(color = WidgetColors.textSecondary, fontSize = 13.sp, textAlign = TextAlign.Center),
        )
    }
}
