/*
 * Draws a home-screen widget showing three concentric progress rings: prayers completed out of
 * five, a streak capped at thirty, and a current entry's progress. provideGlance reads stored data
 * once per refresh key and chooses either an empty prompt or the ring layout. Content sizes
 * everything from the widget's actual size tier: the ring diameter, whether the centre count
 * appears, and whether a label sits below. The rings are drawn into one bitmap and shown as an
 * Image.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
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
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.WidgetDataStore
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.theme.WidgetColors

class IbadeRingWidget : GlanceAppWidget() {
    /**
     * Exact mode makes LocalSize report the widget's real size, which tierOf and ringSizeFor rely
     * on.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val tick = refreshTick()
            // Both remembers share the tick key, so the clock and the stored data are re-read
            // together and stay consistent within one refresh.
            val now = remember(tick) { System.currentTimeMillis() }
            val data = remember(tick) { WidgetDataStore.load(context) }
            when {
                // When data is null, the language falls back to "tr"; when data exists but is
                // empty, its own language is used.
                data == null || data.isEmpty -> EmptyIbade(language = data?.language ?: "tr")
                else -> Content(data, now)
            }
        }
    }
}

@Composable
private fun Content(data: WidgetSharedData, now: Long) {
    val context = LocalContext.current
    val size = LocalSize.current
    val entry = resolveEntry(data, now)
    val tier = tierOf(size)
    val sc = sizeScale(tier)

    // Three concentric rings: prayers 0..5, streak 0..30, today's progress.
    val prayersFrac = data.tracking.completedCount / 5f
    // A streak of 15 gives 0.5; any streak of 30 or more fills the ring at 1.0.
    val sunnahFrac = (data.tracking.streak / 30f).coerceIn(0f, 1f)
    val wirdFrac = entry.progress

    // Ring diameter per tier, bounded by the widget size.
    val ringDp = when (tier) {
        WidgetTier.XS -> ringSizeFor(size, minDp = 56f, maxDp = 80f)
        WidgetTier.S -> ringSizeFor(size, minDp = 96f, maxDp = 120f)
        WidgetTier.M -> ringSizeFor(size, minDp = 96f, maxDp = 150f)
        else -> ringSizeFor(size, minDp = 130f, maxDp = 170f)
    }
    WidgetRoot("tracking", sc, basePaddingDp = 10f, verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = GlanceModifier.size(ringDp.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The three rings are rendered as a single bitmap, in the list order given, with
            // strokes of 10, 8 and 6 dp and a 6 dp gap.
            Image(
                provider = ImageProvider(
                    RingBitmap.concentric(
                        context, ringDp, ringGapDp = 6f,
                        rings = listOf(
                            RingBitmap.Ring(prayersFrac, R.color.widget_red, strokeDp = 10f),
                            RingBitmap.Ring(sunnahFrac, R.color.widget_green, strokeDp = 8f),
                            RingBitmap.Ring(wirdFrac, R.color.widget_tint, strokeDp = 6f),
                        ),
                    ),
                ),
                contentDescription = null,
                modifier = GlanceModifier.size(ringDp.dp),
            )
            // This relies on WidgetTier's ordering, so the XS tier shows only the bare ring and S
            // and larger overlay the count, for example "3/5".
            if (tier >= WidgetTier.S) {
                ScaledText(
                    "${data.tracking.completedCount}/5",
                    when (tier) {
                        WidgetTier.S -> 16f
                        WidgetTier.M -> 18f
                        else -> 20f
                    },
                    sc,
                    color = WidgetColors.textPrimary,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        // Only M and L add a caption under the ring; L uses 12 sp medium weight, M uses 11 sp
        // normal weight.
        if (tier >= WidgetTier.M) {
            Gap(6f, sc)
            ScaledText(
                WidgetStrings.worshipRings(data.language),
                if (tier == WidgetTier.L) 12f else 11f,
                sc,
                color = metaTextColor(true),
                fontWeight = if (tier == WidgetTier.L) FontWeight.Medium else FontWeight.Normal,
            )
        }
    }
}

@Composable
private fun EmptyIbade(language: String) {
    // The empty state uses fixed 16 dp padding and 13 sp text instead of the tier scaling used in
    // Content.
    Column(
        modifier = GlanceModifier.fillMaxSize()
            .background(bg()).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            WidgetStrings.openApp(language),
            style = TextStyle(color = WidgetColors.textSecondary, fontSize = 13.sp),
        )
    }
}
