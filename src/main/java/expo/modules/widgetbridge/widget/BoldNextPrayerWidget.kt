/*
 * Renders a Glance widget for the next prayer, showing a progress ring around that prayer's icon,
 * its name and a countdown. provideGlance reads the stored data and the current time once, then
 * hands them to Content, or to EmptyBold when nothing is stored. Content picks a size tier from
 * the widget's exact size; the smallest tier shows only the countdown, and larger tiers add the
 * location and Hijri date.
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
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.theme.WidgetColors

class BoldNextPrayerWidget : GlanceAppWidget() {
    /**
     * Exact mode composes for the widget's actual size, which tierOf reads through LocalSize.
     */
    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // One timestamp is taken before composition, so the ring progress and urgency reflect this
        // moment until the next refresh.
        val nowMs = System.currentTimeMillis()
        val data = WidgetDataStore.load(context)
        provideContent {
            if (data == null || data.isEmpty) {
                // The language falls back to "tr" only when data is null; empty data still
                // supplies its own language.
                EmptyBold(language = data?.language ?: "tr")
            } else {
                Content(data, nowMs)
            }
        }
    }
}

/**
 * Bold Next Prayer — ring with the prayer icon inside, prayer name + big
 * countdown beside it. XS shows only the countdown.
 */
@Composable
private fun Content(data: WidgetSharedData, now: Long) {
    val context = LocalContext.current
    // resolveEntry yields the next prayer, its epoch, progress and urgency, and every view below
    // reads from this one result.
    val r = resolveEntry(data, now)
    val tier = tierOf(LocalSize.current)
    val s = sizeScale(tier)

    // XS shows a lone 22sp countdown, with the next prayer's listed time passed as fallback.
    if (tier == WidgetTier.XS) {
        WidgetRoot("prayers", s, 8f, verticalAlignment = Alignment.CenterVertically) {
            ScaledCountdown(r.nextEpoch, r.urgency, baseSp = 22f, scale = s,
                fallback = r.times.time(r.next))
        }
        return
    }

    // Ring size and stroke are base values per tier multiplied by the scale; for example, tier M
    // at scale 1.2 gives a 60dp ring with a 3.6dp stroke.
    val ringBase = when (tier) { WidgetTier.S -> 40f; WidgetTier.M -> 50f; else -> 60f }
    val ringDp = ringBase * s
    val strokeBase = when (tier) { WidgetTier.S -> 2.5f; WidgetTier.M -> 3.0f; else -> 3.5f }
    val strokeDp = strokeBase * s
    val iconSize = when (tier) { WidgetTier.S -> 18; WidgetTier.M -> 20; else -> 24 }

    Row(
        modifier = GlanceModifier.fillMaxSize().background(bg())
            .then(openApp("prayers")).padding(pad(14f, s)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // cornerRadius at half the size makes a circle, and the Box stacks the ring bitmap under
        // the centered icon.
        Box(
            modifier = GlanceModifier.size(ringDp.dp)
                .cornerRadius((ringDp / 2).dp)
                .background(WidgetColors.highlightFill),
            contentAlignment = Alignment.Center,
        ) {
            // The ring is drawn as a bitmap from the progress and the urgency color resource,
            // sized to fill the circle.
            Image(
                provider = ImageProvider(
                    RingBitmap.single(context, ringDp, strokeDp, r.progress, urgencyColorRes(r.urgency))
                ),
                contentDescription = null,
                modifier = GlanceModifier.size(ringDp.dp),
            )
            PrayerIcon(r.next, (iconSize * s).toInt(), WidgetColors.urgencyTint(r.urgency))
        }

        Spacer(modifier = GlanceModifier.width(pad(12f, s)))

        // defaultWeight gives the text column the width left after the ring and spacer.
        Column(modifier = GlanceModifier.defaultWeight(), verticalAlignment = Alignment.CenterVertically) {
            ScaledText(WidgetStrings.prayerName(r.next, data.language),
                when (tier) { WidgetTier.S -> 13f; WidgetTier.M -> 16f; else -> 18f },
                s, WidgetColors.textPrimary, FontWeight.Bold)
            Spacer(modifier = GlanceModifier.height(2.dp))
            ScaledCountdown(r.nextEpoch, r.urgency,
                when (tier) { WidgetTier.S -> 20f; WidgetTier.M -> 24f; else -> 26f }, s,
                fallback = r.times.time(r.next))
            // This relies on WidgetTier ordering: the location shows from M upward, and only L
            // adds the Hijri date.
            if (tier >= WidgetTier.M) {
                Spacer(modifier = GlanceModifier.height(2.dp))
                ScaledText(data.location.displayName,
                    if (tier == WidgetTier.L) 13f else 12f, s, WidgetColors.textSecondary, FontWeight.Medium)
            }
            if (tier == WidgetTier.L) {
                Spacer(modifier = GlanceModifier.height(2.dp))
                ScaledText(data.hijriDate, 11f, s, metaTextColor(true), FontWeight.Medium)
            }
        }
    }
}

@Composable
internal fun EmptyBold(language: String) {
    Column(
        modifier = GlanceModifier.fillMaxSize().background(bg()).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = WidgetStrings.openApp(language),
            style = TextStyle(color = WidgetColors.textSecondary, fontSize = 13.sp))
    }
}
