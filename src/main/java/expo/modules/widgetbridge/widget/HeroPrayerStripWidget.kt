/*
 * Renders a home-screen prayer widget: the top block shows the next prayer and a live countdown,
 * and the bottom row lists the visible prayers. provideGlance loads the stored data and the
 * current time under a refresh tick, then shows either a placeholder or Content. Content derives
 * the entry to show from the data and the time. It picks a size tier from the widget's exact size
 * and a scale from that tier, and each size and gap below is a base value passed with that scale.
 * The smallest tier gets its own compact layout and returns early.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.compose.runtime.remember
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.SizeMode
import expo.modules.widgetbridge.data.WidgetDataStore
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.theme.WidgetColors

class HeroPrayerStripWidget : GlanceAppWidget() {

    /**
     * Exact mode composes for the widget's actual size, which LocalSize then reports to Content
     * for choosing the tier.
     */
    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Re-read the clock and stored data whenever a refresh is triggered
            val tick = refreshTick()
            // Keying remember on tick keeps the time and data stable across ordinary
            // recompositions but recomputes both when the tick changes; without the key, a refresh
            // would keep the old start time and data.
            val nowMillis = remember(tick) { System.currentTimeMillis() }
            val data = remember(tick) { WidgetDataStore.load(context) }
            if (data == null || data.isEmpty) {
                // A null load falls back to Turkish strings, while a record that loaded but is
                // empty still uses its own language.
                EmptyHero(language = data?.language ?: "tr")
            } else {
                Content(data, nowMillis)
            }
        }
    }
}

/**
 * Hero-strip layout. A top hero block (the next prayer's name and the live
 * countdown, with location, Hijri date and tracking dots on the right) over
 * a bottom strip of uniform columns, one per visible prayer.
 */
@Composable
private fun Content(data: WidgetSharedData, nowMillis: Long) {
    val entry = resolveEntry(data, nowMillis)
    val size = LocalSize.current
    val tier = tierOf(size, true)
    val s = sizeScale(tier)

    if (tier == WidgetTier.XS) {
        // Ultra-small tiles: the hero is the countdown,
        // flanked by the next-prayer name and the mini icons.
        WidgetRoot("prayers", s, 8f, Alignment.CenterVertically) {
            ScaledText(
                WidgetStrings.prayerName(entry.next, data.language),
                13f, s, WidgetColors.tint, FontWeight.Medium
            )
            // The countdown is given the next prayer's epoch, its urgency and its clock time, at a
            // base of 28 sp.
            ScaledCountdown(entry.nextEpoch, entry.urgency, 28f, s, entry.times.time(entry.next))
            Gap(6f, s)
            Row(verticalAlignment = Alignment.CenterVertically) {
                entry.visiblePrayers.forEachIndexed { i, prayer ->
                    if (i > 0) Spacer(GlanceModifier.width(pad(6f, s)))
                    PrayerIcon(
                        prayer, 9,
                        if (prayer == entry.next) WidgetColors.tint else WidgetColors.textTertiary
                    )
                }
            }
        }
        // Returning here stops the full layout below from also being emitted into the XS widget.
        return
    }

    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .then(openApp("prayers"))
            .padding(pad(14f, s))
    ) {
        // ── Hero block: next-prayer name + countdown, meta on the right ──
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            Column {
                ScaledText(
                    WidgetStrings.prayerName(entry.next, data.language),
                    13f, s, WidgetColors.tint, FontWeight.Medium
                )
                // The countdown's base size grows with the tier: 32 for S, 34 for M and 40 for
                // each larger tier; XS never reaches this because of the early return.
                val countdownSize = when (tier) {
                    WidgetTier.S -> 32f
                    WidgetTier.M -> 34f
                    else -> 40f
                }
                ScaledCountdown(entry.nextEpoch, entry.urgency, countdownSize, s, entry.times.time(entry.next))
            }
            // The weighted spacer takes the free width, which pushes the meta column to the right
            // edge.
            Spacer(GlanceModifier.defaultWeight())
            Column(horizontalAlignment = Alignment.End) {
                // Location and Hijri date appear only from tier M up, by WidgetTier's ordering;
                // the tracking dots show at every tier that reaches this point.
                if (tier >= WidgetTier.M) {
                    val meta = metaTextColor(true)
                    ScaledText(data.location.displayName, 11f, s, meta)
                    Spacer(GlanceModifier.height(3.dp))
                    ScaledText(data.hijriDate, 11f, s, meta)
                    Spacer(GlanceModifier.height(4.dp))
                }
                TrackingDots(data.tracking)
            }
        }

        // Takes the leftover height, so the hero stays at the top and the strip sits at the
        // bottom.
        Spacer(GlanceModifier.defaultWeight())

        // ── Bottom strip: one uniform cell per visible prayer ──
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each cell gets an equal weight, so with five visible prayers each one takes a fifth
            // of the width; status is hidden, and names appear only from tier M up.
            entry.visiblePrayers.forEach { prayer ->
                StripColumn(
                    prayer = prayer,
                    state = stripStateOf(entry, prayer),
                    language = data.language,
                    time = entry.times.time(prayer),
                    showStatus = false,
                    modifier = GlanceModifier.defaultWeight(),
                    sc = s,
                    showName = tier >= WidgetTier.M
                )
            }
        }
    }
}

/** Placeholder prompting the user to open the app. */
@Composable
fun EmptyHero(language: String) {
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = WidgetStrings.openApp(language),
            style = TextStyle(color = WidgetColors.textSecondary, fontSize = 13.sp)
        )
    }
}
