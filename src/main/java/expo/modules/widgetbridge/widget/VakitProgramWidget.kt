/*
 * Renders a prayer-schedule widget. provideGlance reads the clock and the stored data once, then
 * shows either a placeholder or Content. Content resolves the next prayer, converts today into a
 * hijri date in the data's zone, and picks a layout by size tier. XS shows only a countdown and
 * the prayer name. Larger tiers put a date band beside one, two or three rows from upcoming, each
 * drawn by PrayerRow with the next prayer highlighted. Taps open the "prayers" route.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.WidgetDataStore
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import expo.modules.widgetbridge.data.PrayerType
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.theme.WidgetColors
import java.time.Instant

class VakitProgramWidget : GlanceAppWidget() {
    /**
     * Exact mode composes for the real widget size, which tierOf then reads through LocalSize.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The clock is read once and passed down, so the countdown, the resolved entry and today's
        // date all use the same instant.
        val now = System.currentTimeMillis()
        val data = WidgetDataStore.load(context)
        provideContent {
            when {
                // Missing and empty data both get the placeholder. The language falls back to "tr"
                // only when data is null.
                data == null || data.isEmpty -> EmptyContent(
                    R.drawable.ic_calendar,
                    data?.language ?: "tr",
                )
                else -> Content(data, now)
            }
        }
    }
}

/** Up to three prayers starting at the next one, topped up from the start of the day when fewer remain. */
private fun upcoming(r: Resolved): List<Pair<PrayerType, Boolean>> {
    val order = PrayerType.entries.toList()
    // indexOf gives -1 when next is not among the entries, and the coercion then starts the list
    // at the first entry.
    val start = order.indexOf(r.next).coerceAtLeast(0)
    val out = mutableListOf<Pair<PrayerType, Boolean>>()
    // This takes up to three entries from start without wrapping. Only the entry equal to next is
    // flagged true.
    for (i in start until minOf(start + 3, order.size)) out.add(order[i] to (order[i] == r.next))
    var k = 0
    // This tops up from the start of the day and skips entries already taken. For example, if next
    // is the second-to-last entry, the loop above adds the last two and this adds the first. The k
    // bound stops it when there are fewer than three entries.
    while (out.size < 3 && k < order.size) {
        if (out.none { it.first == order[k] }) out.add(order[k] to false)
        k++
    }
    return out
}

@Composable
private fun Content(data: WidgetSharedData, epochMillis: Long) {
    val r = resolveEntry(data, epochMillis)
    val zone = data.zoneId()
    // Today's date comes from the data's own zone, not the device's, so the hijri day follows the
    // location.
    val today = Instant.ofEpochMilli(epochMillis).atZone(zone).toLocalDate()
    val hijri = DateHelper.hijri(today, data.language)
    val size = LocalSize.current
    val tier = tierOf(size, true)
    val sc = sizeScale(tier)

    // Extra-small: countdown and next prayer name only.
    if (tier == WidgetTier.XS) {
        WidgetRoot(route = "prayers", sc = sc, basePaddingDp = 8f, verticalAlignment = Alignment.CenterVertically) {
            ScaledCountdown(r.nextEpoch, r.urgency, baseSp = 20f, scale = sc, fallback = r.times.time(r.next))
            ScaledText(
                WidgetStrings.prayerName(r.next, data.language), baseSp = 10f, scale = sc,
                color = WidgetColors.textSecondary, fontWeight = FontWeight.Medium,
            )
        }
        return
    }

    // upcoming never returns more than three items, so take(maxRows) can only shorten the list for
    // S and M.
    val maxRows = when (tier) {
        WidgetTier.S -> 1
        WidgetTier.M -> 2
        else -> 3
    }
    // The band width is given in dp here, then its value is rescaled through pad when the column
    // is laid out.
    val dateBand = (if (tier == WidgetTier.S) 64f else 80f).dp

    Row(
        modifier = GlanceModifier.fillMaxSize()
            .background(bg())
            .then(openApp("prayers"))
            .padding(vertical = pad(12f, sc)),
    ) {
        // Date band.
        Column(
            modifier = GlanceModifier.width(pad(dateBand.value, sc)).fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ScaledText(
                hijri.day.toString(),
                baseSp = if (tier == WidgetTier.S) 24f else 32f,
                scale = sc, color = WidgetColors.textPrimary, fontWeight = FontWeight.Bold,
            )
            ScaledText(
                hijri.monthName, baseSp = if (tier == WidgetTier.S) 11f else 12f,
                scale = sc, color = WidgetColors.textSecondary, fontWeight = FontWeight.Medium,
            )
            if (tier == WidgetTier.L) {
                ScaledText(hijri.year.toString(), baseSp = 11f, scale = sc, color = metaTextColor(true))
            }
        }
        Box(
            modifier = GlanceModifier.width(1.dp).fillMaxHeight()
                .background(WidgetColors.track),
        ) {}
        // Prayer band.
        Column(
            modifier = GlanceModifier.defaultWeight().fillMaxHeight()
                .padding(horizontal = pad(12f, sc)),
            verticalAlignment = if (tier == WidgetTier.S) Alignment.CenterVertically else Alignment.Top,
        ) {
            // The header row, and the 6-unit gap after it, exist only from M up. The location name
            // is added only on L.
            if (tier >= WidgetTier.M) {
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ScaledText(
                        WidgetStrings.s("prayerSchedule", data.language).uppercase(),
                        baseSp = 10f, scale = sc, color = WidgetColors.textSecondary, fontWeight = FontWeight.Medium,
                    )
                    Spacer(GlanceModifier.defaultWeight())
                    if (tier == WidgetTier.L) {
                        ScaledText(
                            data.location.displayName, baseSp = 10f, scale = sc, color = metaTextColor(true),
                        )
                    }
                }
                Spacer(GlanceModifier.height(pad(6f, sc)))
            }
            upcoming(r).take(maxRows).forEachIndexed { i, (p, isNext) ->
                if (i > 0) {
                    // A 0.5dp rule goes between rows but not before the first one.
                    Box(
                        modifier = GlanceModifier.fillMaxWidth().height(0.5.dp)
                            .background(WidgetColors.track),
                    ) {}
                }
                PrayerRow(p, r.times.time(p), isNext, data.language, sc)
            }
        }
    }
}

@Composable
private fun PrayerRow(prayer: PrayerType, time: String, isNext: Boolean, language: String, sc: Float) {
    // Only the next prayer gets the rounded highlight background. Other rows chain from the bare
    // GlanceModifier.
    val pill = if (isNext) {
        GlanceModifier.cornerRadius(8.dp).background(WidgetColors.highlightFill)
    } else GlanceModifier
    Row(
        modifier = pill.fillMaxWidth()
            .padding(
                horizontal = if (isNext) pad(6f, sc) else 0.dp,
                vertical = pad(6f, sc),
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 3dp radius on a 6dp box rounds it into a full circle. It is tinted only for the next
        // prayer.
        Box(
            modifier = GlanceModifier.size(6.dp).cornerRadius(3.dp)
                .background(if (isNext) WidgetColors.tint else WidgetColors.track),
        ) {}
        Spacer(GlanceModifier.width(pad(8f, sc)))
        val txt = if (isNext) WidgetColors.textPrimary else WidgetColors.textSecondary
        ScaledText(
            WidgetStrings.prayerName(prayer, language), baseSp = 13f, scale = sc,
            color = txt, fontWeight = FontWeight.Bold,
        )
        Spacer(GlanceModifier.defaultWeight())
        ScaledText(time, baseSp = 13f, scale = sc, color = txt, fontWeight = FontWeight.Bold)
    }
}
