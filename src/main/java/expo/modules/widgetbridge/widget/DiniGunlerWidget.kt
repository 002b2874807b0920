/*
 * Builds the home-screen widget that lists upcoming holy days from the stored widget payload.
 * provideGlance loads the payload once and sorts its holy days nearest first. It then shows either
 * the text-only EmptyHolyDays state or Content. Content turns the current size into a tier and a
 * scale factor, caps the number of rows by tier, and hands each day to EventRow. EventRow draws an
 * accent bar colored by holyDayColor, the name, an optional date, and a today/tomorrow badge or a
 * remaining-days text.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.appwidget.cornerRadius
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
import androidx.glance.unit.ColorProvider
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.WidgetHolyDay
import expo.modules.widgetbridge.theme.WidgetColors

class DiniGunlerWidget : GlanceAppWidget() {

    /**
     * Exact mode composes for the widget's actual size, so LocalSize in Content reports the real
     * dimensions that tierOf uses to pick the tier.
     */
    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Loaded before provideContent, outside composition, and may be null when nothing has been
        // stored yet.
        val payload = WidgetDataStore.load(context)
        provideContent {
            // Ascending and stable: daysUntil values [5, 0, 12] become [0, 5, 12], and equal
            // values keep their stored order. This lets take(maxEvents) in Content pick the
            // nearest days.
            val holyDays = payload?.holyDays?.sortedBy { it.daysUntil }
            // A missing payload, a payload flagged empty, or a null or empty holy-day list all
            // lead to the empty state. Without a payload the language falls back to "tr".
            if (payload == null || payload.isEmpty || holyDays.isNullOrEmpty()) {
                EmptyHolyDays(language = payload?.language ?: "tr")
            } else {
                Content(holyDays, payload.language)
            }
        }
    }
}

/**
 * Matching ignores case, so "Bayram" and "bayram" both give green. Kotlin's lowercase() is
 * locale-invariant, so "KANDIL" still matches on a Turkish-locale device. Any unknown type gets
 * the secondary text color.
 */
fun holyDayColor(type: String): ColorProvider {
    return when (type.lowercase()) {
        "bayram" -> WidgetColors.green
        "kandil" -> WidgetColors.purple
        "ozel" -> WidgetColors.yellow
        "arefe" -> WidgetColors.orange
        "ramazan" -> WidgetColors.tint
        "mubarek" -> WidgetColors.indigo
        else -> WidgetColors.textSecondary
    }
}

@Composable
internal fun Content(days: List<WidgetHolyDay>, language: String) {
    val size = LocalSize.current
    val tier = tierOf(size, wide = true)
    val sc = sizeScale(tier)

    // Row count per tier: XS/S = 1 row, M = 2, larger = 3.
    val maxEvents = when (tier) {
        WidgetTier.XS, WidgetTier.S -> 1
        WidgetTier.M -> 2
        else -> 3
    }

    // The background and openApp come before padding, so both cover the whole widget area,
    // including its padded edge.
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .then(openApp("holy-days"))
            .padding(pad(14f, sc)),
        // XS/S: vertically centered; M/L: top-aligned.
        verticalAlignment = if (tier <= WidgetTier.S) Alignment.CenterVertically else Alignment.Top,
    ) {
        // Header: M+ only, followed by an 8dp gap.
        if (tier >= WidgetTier.M) {
            ContentHeader(
                iconRes = R.drawable.ic_calendar,
                label = WidgetStrings.s("upcomingHolyDays", language),
            )
            Gap(8f, sc)
        }

        // Rows separated by 0.5dp dividers (no divider before the first row).
        days.take(maxEvents).forEachIndexed { index, day ->
            if (index > 0) {
                // An empty 0.5dp box filled with the track color acts as the divider line. Three
                // rows get two dividers, and the divider height is not scaled by sc.
                Box(
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .height(0.5.dp)
                        .background(WidgetColors.track),
                ) {}
            }
            // With fewer days than the cap, only the available rows are drawn: 2 days on an L
            // widget give 2 rows.
            EventRow(day, language, tier, sc)
        }

        // M/L: push rows to the top when fewer than the cap are shown.
        if (tier >= WidgetTier.M) Spacer(modifier = GlanceModifier.defaultWeight())
    }
}

/**
 * tier only decides whether the date subtitle is shown; sc scales every size except the fixed 4dp
 * bar width and 3dp badge padding.
 */
@Composable
private fun EventRow(day: WidgetHolyDay, language: String, tier: WidgetTier, sc: Float) {
    // Vertical padding of 5 is scaled by sc, so row spacing grows with the tier.
    Row(
        modifier = GlanceModifier
            .fillMaxWidth()
            .padding(vertical = pad(5f, sc)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 4dp-wide accent bar in the holy-day color, 30dp tall, 8dp gap.
        Box(
            modifier = GlanceModifier
                .width(4.dp)
                .height(pad(30f, sc))
                .cornerRadius(2.dp)
                .background(holyDayColor(day.type)),
        ) {}
        // The gap between the accent bar and the text column.
        Spacer(modifier = GlanceModifier.width(pad(8f, sc)))

        Column {
            // 14sp medium name.
            ScaledText(
                text = day.name,
                baseSp = 14f,
                scale = sc,
                color = WidgetColors.textPrimary,
                fontWeight = FontWeight.Medium,
            )
            // Subtitle: Gregorian date parts, S+ only.
            if (tier >= WidgetTier.S) {
                // dateParts may return null, and then the row shows the name alone.
                val gregorian = DateHelper.dateParts(day.gregorianDate, language)
                if (gregorian != null) {
                    ScaledText(gregorian, 11f, sc, WidgetColors.textSecondary)
                }
            }
        }

        // This weighted spacer takes up the leftover width, so the badge or days text sits at the
        // row's right edge.
        Spacer(modifier = GlanceModifier.defaultWeight())

        when {
            // Only exact values 0 and 1 get a badge. Every other value, including negative ones,
            // falls through to daysText.
            day.daysUntil == 0 -> Box(
                modifier = GlanceModifier
                    .cornerRadius(6.dp)
                    .background(WidgetColors.tint)
                    .padding(horizontal = pad(8f, sc), vertical = 3.dp),
                contentAlignment = Alignment.Center,
            ) {
                ScaledText(
                    WidgetStrings.s("today", language), 11f, sc,
                    ColorProvider(Color.White), FontWeight.Bold
                )
            }
            day.daysUntil == 1 -> Box(
                modifier = GlanceModifier
                    .cornerRadius(6.dp)
                    .background(WidgetColors.track)
                    .padding(horizontal = pad(8f, sc), vertical = 3.dp),
                contentAlignment = Alignment.Center,
            ) {
                ScaledText(
                    WidgetStrings.s("tomorrow", language), 11f, sc,
                    WidgetColors.textSecondary, FontWeight.Medium
                )
            }
            // Remaining-days text is built by DateHelper.daysText.
            else -> ScaledText(
                DateHelper.daysText(day.daysUntil, language), 13f, sc,
                WidgetColors.textSecondary, FontWeight.Medium
            )
        }
    }
}

/**
 * A text-only empty state with fixed 16dp padding and 13sp text that ignore the tier scale. It is
 * used instead of the icon-based EmptyContent.
 */
@Composable
internal fun EmptyHolyDays(language: String) {
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = WidgetStrings.s("noHolyDays", language),
            style = TextStyle(color = WidgetColors.textSecondary, fontSize = 13.sp),
        )
    }
}
