/*
 * Builds the Cift Vakit Glance widget, which stacks the current prayer over the next prayer and
 * its countdown. provideGlance reads the clock and stored data once; null or empty data shows
 * EmptyDual, otherwise Content renders. Content splits the height into two weighted halves
 * separated by a thin line, and both halves draw through Section. X-Small drops the top half and
 * the separator, so the next prayer fills the widget. Large adds a location footer. Section shows
 * a countdown only when given a non-null value, and only the bottom half passes one.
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
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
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
import expo.modules.widgetbridge.data.PrayerType
import expo.modules.widgetbridge.data.UrgencyLevel
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.theme.WidgetColors

class CiftVakitWidget : GlanceAppWidget() {

    /**
     * Exact mode makes LocalSize report the real widget size, which tierOf turns into the layout
     * tier.
     */
    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val nowMs = System.currentTimeMillis()
        val data = WidgetDataStore.load(context)

        provideContent {
            // An empty but loaded data object still supplies its language; "tr" is used only when
            // load returned null.
            if (data == null || data.isEmpty) {
                EmptyDual(language = data?.language ?: "tr")
            } else {
                Content(data = data, nowMillis = nowMs)
            }
        }
    }
}

// Cift Vakit — dual compact cell: current prayer on top, next prayer with
// its countdown below. Tapping anywhere opens the app on the prayers screen.

@Composable
private fun Content(data: WidgetSharedData, nowMillis: Long) {
    // entry.current is nullable and entry.next is not, as the ?.let on the first and direct use of
    // the second show.
    val entry = resolveEntry(data, nowMillis)
    val size = LocalSize.current
    val tier = tierOf(size)
    val sc = sizeScale(tier)
    // The open-app action sits on the outer column, so both halves and the footer share one tap
    // target.
    Column(
        modifier = GlanceModifier.fillMaxSize()
            .background(bg())
            .then(openApp("prayers"))
    ) {
        // ── Top half: current prayer (omit on XS) ──────────────────────────
        if (tier != WidgetTier.XS) {
            // This box and the bottom box both use defaultWeight, so above X-Small they split the
            // height left after the separator and footer equally.
            Box(
                modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                contentAlignment = Alignment.Center
            ) {
                // With no current prayer, this box stays empty but still takes its half, keeping
                // the next prayer in the lower half.
                entry.current?.let {
                    Section(it, data, entry.times.time(it), null, tier, sc)
                }
            }
            // Thin separator between the two sections.
            Box(
                modifier = GlanceModifier.fillMaxWidth().height(1.dp).background(WidgetColors.track)
            ) {}
        }
        // ── Bottom half: next / upcoming ───────────────────────────────────
        Box(
            modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
            contentAlignment = Alignment.Center
        ) {
            // Only this call passes a countdown value, entry.nextEpoch, which Section hands to
            // ScaledCountdown.
            Section(entry.next, data, entry.times.time(entry.next), entry.nextEpoch, tier, sc)
        }
        // L only footer: location name below the two-section stack.
        if (tier == WidgetTier.L) {
            // The footer has no weight, so it takes only its own height plus the scaled bottom
            // padding before the halves divide the rest.
            Box(
                modifier = GlanceModifier.fillMaxWidth()
                    .padding(bottom = pad(8f, sc)),
                contentAlignment = Alignment.Center
            ) {
                ScaledText(data.location.displayName, 12f, sc, color = metaTextColor(true), fontWeight = FontWeight.Medium)
            }
        }
    }
}

/**
 * A null countdownMillis leaves out the countdown line and its spacer.
 */
@Composable
private fun Section(
    prayer: PrayerType,
    data: WidgetSharedData,
    time: String,
    countdownMillis: Long?,
    tier: WidgetTier,
    sc: Float
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Name visible at all dual tiers; icon only from tier M up.
            if (tier >= WidgetTier.M) {
                // tier >= M compares enum declaration order, so this relies on WidgetTier listing
                // tiers from small to large. The size is 16 on Large and 14 otherwise, scaled and
                // truncated; for example, 14 × 1.2 = 16.8 becomes 16.
                PrayerIcon(
                    prayer,
                    ((if (tier == WidgetTier.L) 16 else 14) * sc).toInt(),
                    WidgetColors.textSecondary
                )
                Spacer(modifier = GlanceModifier.width(4.dp))
            }
            // The name uses prayerName, not the tinyPrayerName used by the grid widget.
            ScaledText(WidgetStrings.prayerName(prayer, data.language), 13f, sc, color = WidgetColors.textPrimary, fontWeight = FontWeight.Bold)
        }
        // These 2.dp gaps are fixed and not scaled by sc, unlike the text sizes.
        Box(modifier = GlanceModifier.height(2.dp)) {}
        ScaledText(time, 24f, sc, color = WidgetColors.textPrimary, fontWeight = FontWeight.Bold)
        countdownMillis?.let {
            Box(modifier = GlanceModifier.height(2.dp)) {}
            // The urgency is fixed at NORMAL here, so this countdown never varies its style by how
            // close the prayer is.
            ScaledCountdown(it, UrgencyLevel.NORMAL, 12f, sc, "")
        }
    }
}

/**
 * Unlike the loaded layouts, the message uses a fixed 13.sp style with no tier scaling and no tap
 * action.
 */
@Composable
internal fun EmptyDual(language: String) {
    Column(
        modifier = GlanceModifier.fillMaxSize().background(bg()).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = WidgetStrings.openApp(language),
            style = TextStyle(
                color = WidgetColors.textSecondary,
                fontSize = 13.sp,
            )
        )
    }
}
