/*
 * Renders the "Pro" next-prayer widget: a NEXT pill, a tracking ring and a large countdown.
 * provideGlance re-reads both the clock and the stored data each time refreshTick changes, then
 * shows either the open-app prompt or Content. Content resolves the entry once and sizes every
 * element from the tier's scale. XS is reduced to a bare countdown, while M and L add the clock
 * time and location.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.compose.runtime.remember
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.theme.WidgetColors

class NextPrayerProWidget : GlanceAppWidget() {
  override val sizeMode: SizeMode = SizeMode.Exact

  override suspend fun provideGlance(context: Context, id: GlanceId) {
    provideContent {
      // Her yenileme tick'inde saat ve veri yeniden alınır.
      val tick = refreshTick()
      // Keyed on the same tick as the data, so the entry is resolved against the time of the
      // latest refresh, not the first composition.
      val now = remember(tick) { System.currentTimeMillis() }
      val data = remember(tick) { WidgetDataStore.load(context) }
      if (data == null || data.isEmpty) {
        // Missing or empty data falls back to the prompt, with "tr" as the language when there is
        // nothing to read it from.
        EmptyPro(data?.language ?: "tr")
      } else {
        Content(data, now)
      }
    }
  }
}

/**
 * The "Pro" next-prayer widget:
 *   XS      countdown only
 *   S/M/L   orange NEXT pill + progress ring, prayer name, countdown; M+ adds the
 *           "at HH:MM" line and the location.
 *
 * All sizes scale by `sizeScale` for the current tier.
 */
@Composable
private fun Content(data: WidgetSharedData, nowMs: Long) {
    val context = LocalContext.current
    val r = resolveEntry(data, nowMs)
    // The completed count feeds the header ring as a fraction of five.
    val completed = data.tracking.completedCount
    val size = LocalSize.current
    val tier = tierOf(size)
    val s = sizeScale(tier)

    if (tier == WidgetTier.XS) {
        WidgetRoot(route = "prayers", sc = s, basePaddingDp = 8f, verticalAlignment = Alignment.CenterVertically) {
            // XS keeps only the countdown, at 24 base sp, and returns before the full layout.
            ScaledCountdown(r.nextEpoch, r.urgency, baseSp = 24f, scale = s, fallback = r.times.time(r.next))
        }
        return
    }

    // The ring diameter is a per-tier base times the scale; M at scale 1.1 gives 22dp. The stroke
    // below is twice the scale.
    val ringBase = when (tier) { WidgetTier.S -> 16f; WidgetTier.M -> 20f; else -> 24f }
    val ring = ringBase * s

    WidgetRoot(route = "prayers", sc = s, basePaddingDp = 14f) {
        // Header row: NEXT pill ... progress ring. The defaultWeight Spacer absorbs the
        // free width between them.
        androidx.glance.layout.Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            androidx.glance.layout.Box(
                modifier = GlanceModifier
                    .cornerRadius(10.dp)
                    .background(WidgetColors.orange)
                    .padding(horizontal = pad(7f, s), vertical = 2.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Locale.ROOT makes the uppercasing ignore the device locale, so Turkish dotted
                // and dotless i rules cannot change the label.
                ScaledText(
                    text = WidgetStrings.next(data.language).uppercase(java.util.Locale.ROOT),
                    baseSp = 10f, scale = s, color = ColorProvider(Color.White), fontWeight = FontWeight.Bold,
                )
            }
            androidx.glance.layout.Spacer(GlanceModifier.defaultWeight())
            // Uses the same completed/5 progress as the tracking widget, but without a count
            // label.
            Image(
                provider = ImageProvider(
                    RingBitmap.single(context, sizeDp = ring, strokeDp = s * 2f, progress = completed / 5f, fillColorRes = R.color.widget_green),
                ),
                contentDescription = null,
                modifier = GlanceModifier.size(ring.dp),
            )
        }

        // This spacer and the weight spacer near the bottom split the free height, centring the
        // name and countdown block.
        androidx.glance.layout.Spacer(GlanceModifier.defaultWeight())

        // Prayer name, sized by tier.
        ScaledText(WidgetStrings.prayerName(r.next, data.language),
            baseSp = when (tier) { WidgetTier.S -> 13f; WidgetTier.M -> 17f; else -> 19f }, scale = s,
            color = WidgetColors.textPrimary, fontWeight = FontWeight.Bold)

        // M+: "at HH:MM" line.
        if (tier >= WidgetTier.M) {
            // On M and L the next prayer's clock time follows the "at" word, separated by a fixed
            // 3dp.
            androidx.glance.layout.Row(verticalAlignment = Alignment.CenterVertically) {
                ScaledText(WidgetStrings.at(data.language), baseSp = 13f, scale = s,
                    color = WidgetColors.textSecondary)
                androidx.glance.layout.Spacer(GlanceModifier.width(3.dp))
                ScaledText(r.times.time(r.next), baseSp = 13f, scale = s,
                    color = WidgetColors.textSecondary)
            }
        }

        // A fixed 2dp gap separates the lines above from the countdown.
        androidx.glance.layout.Spacer(GlanceModifier.height(2.dp))
        // Countdown, sized by tier.
        ScaledCountdown(r.nextEpoch, r.urgency,
            baseSp = when (tier) { WidgetTier.S -> 28f; WidgetTier.M -> 34f; else -> 40f }, scale = s,
            fallback = r.times.time(r.next))

        // Location pins to the bottom on M+.
        androidx.glance.layout.Spacer(GlanceModifier.defaultWeight())
        // The bottom spacer still applies on S, which leaves the countdown block centred with
        // nothing below it.
        if (tier >= WidgetTier.M) {
            androidx.glance.layout.Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    provider = ImageProvider(R.drawable.ic_location),
                    contentDescription = null,
                    modifier = GlanceModifier.size(pad(9f, s)),
                    colorFilter = ColorFilter.tint(metaTextColor(true)),
                )
                androidx.glance.layout.Spacer(GlanceModifier.width(3.dp))
                ScaledText(text = data.location.displayName, baseSp = 11f, scale = s,
                    color = metaTextColor(true), fontWeight = FontWeight.Medium)
            }
        }
    }
}

/**
 * A centred prompt to open the app in the given language, on the standard background.
 */
@Composable
private fun EmptyPro(language: String) {
    Column(modifier = GlanceModifier.fillMaxSize().background(bg()).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = WidgetStrings.openApp(language),
            style = TextStyle(color = WidgetColors.textSecondary, fontSize = 13.sp))
    }
}
