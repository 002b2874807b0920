/*
 * Renders a home-screen widget with a ring showing progress toward the next prayer and a countdown
 * to it in the ring's centre. provideGlance reads the time and the stored data once, then shows
 * either an open-the-app prompt or Content. Content passes both to resolveEntry, whose result
 * supplies the ring fill, urgency colour, target epoch and next prayer. It sizes the ring and text
 * by the tier of the widget's exact size.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.theme.WidgetColors

class PrayerRingWidget : GlanceAppWidget() {

  /**
   * Exact mode makes LocalSize the actual widget size, which the tier and ring sizing use.
   */
  override val sizeMode = SizeMode.Exact

  /**
   * The time is read once before composition, so the entry resolved inside matches the moment of
   * this update.
   */
  override suspend fun provideGlance(context: Context, id: GlanceId) {
    val now = System.currentTimeMillis()
    val data = WidgetDataStore.load(context)
    provideContent {
      if (data == null || data.isEmpty) {
        // The language falls back to "tr" only when nothing is stored.
        EmptyRing(data?.language ?: "tr")
      } else {
        Content(data, now)
      }
    }
  }
}

/**
 * Progress ring with the countdown to the next prayer in its centre.
 * From S up the next prayer's name is shown under the countdown, from M up
 * the location name is shown under the ring.
 */
@Composable
private fun Content(data: WidgetSharedData, nowMillis: Long) {
    val context = LocalContext.current
    val size = LocalSize.current
    val r = resolveEntry(data, nowMillis)
    val tier = tierOf(size)
    val sc = sizeScale(tier)
    // Ring diameter range (min, max) per tier.
    val ringSize = when (tier) {
        WidgetTier.XS -> ringSizeFor(size, 56f, 80f)
        WidgetTier.S -> ringSizeFor(size, 75f, 110f)
        WidgetTier.M -> ringSizeFor(size, 96f, 140f)
        else -> ringSizeFor(size, 130f, 170f)
    }
    // Base countdown size per tier, multiplied by the scale and capped at 40 sp below; for example
    // 24 × 1.5 = 36 is kept, while 24 × 2 = 48 becomes 40.
    val countdownSp = when (tier) {
        WidgetTier.XS -> 16f
        WidgetTier.S -> 20f
        WidgetTier.M -> 22f
        else -> 24f
    }

    // Content is vertically centred in the shared root with a 10-unit base padding and the
    // "prayers" route.
    WidgetRoot("prayers", sc, 10f, Alignment.CenterVertically) {
        Box(GlanceModifier.size(ringSize.dp), contentAlignment = Alignment.Center) {
            // The stroke is fixed at 10 on every tier, and the ring colour follows the resolved
            // urgency level.
            Image(
                provider = ImageProvider(
                    RingBitmap.single(context, ringSize, 10f, r.progress, urgencyColorRes(r.urgency))
                ),
                contentDescription = null,
                modifier = GlanceModifier.size(ringSize.dp),
            )
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The next prayer's clock time serves as the countdown's fallback text.
                Countdown(
                    r.nextEpoch,
                    r.urgency,
                    (countdownSp * sc).coerceAtMost(40f),
                    r.times.time(r.next),
                )
                // The >= tier checks rely on WidgetTier's ordering, so larger tiers inherit what
                // smaller ones show.
                if (tier >= WidgetTier.S) {
                    ScaledText(
                        WidgetStrings.prayerName(r.next, data.language),
                        if (tier == WidgetTier.L) 14f else 13f,
                        sc,
                        WidgetColors.textSecondary,
                        FontWeight.Bold,
                    )
                }
            }
        }
        // The location line gets a scaled 6-unit gap above it and the meta text colour.
        if (tier >= WidgetTier.M) {
            Gap(6f, sc)
            ScaledText(
                data.location.displayName,
                if (tier == WidgetTier.L) 12f else 11f,
                sc,
                metaTextColor(true),
            )
        }
    }
}

/** Fallback that asks the user to open the app. */
@Composable
private fun EmptyRing(language: String) {
    // The same centred, padded prompt layout that the Ramadan widget uses when it has no data.
    Column(
        modifier = GlanceModifier.fillMaxSize().background(bg()).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            WidgetStrings.openApp(language),
            style = TextStyle(color = WidgetColors.textSecondary, fontSize = 13.sp),
        )
    }
}
