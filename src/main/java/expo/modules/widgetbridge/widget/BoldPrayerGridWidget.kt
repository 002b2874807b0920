/*
 * Builds a Glance home-screen widget that shows the six daily prayer times in a large two-column
 * grid. provideGlance reads the clock and the stored WidgetSharedData once, before composition,
 * and the content lambda renders from that snapshot. Null or empty data shows EmptyContent;
 * otherwise Content resolves the current and next prayer and picks a size tier from LocalSize.
 * X-Small shows only the next prayer; the other tiers walk gridRows, with one Cell per prayer.
 * Large also adds a row with the location and Hijri date.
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
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.TextAlign
import expo.modules.widgetbridge.data.PrayerType
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.theme.WidgetColors

class BoldPrayerGridWidget : GlanceAppWidget() {
    /**
     * Exact mode composes for the widget's actual size, so LocalSize, and from it tierOf, follow
     * each resize.
     */
    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The time is captured once, so every cell's current, next and past state is judged
        // against the same instant.
        val nowMs = System.currentTimeMillis()
        val data = WidgetDataStore.load(context)
        provideContent {
            // Data can be non-null but empty, so the language still comes from it when present and
            // falls back to "tr" only when nothing loaded.
            if (data == null || data.isEmpty) {
                EmptyContent(
                    iconRes = R.drawable.ic_prayer_ogle,
                    language = data?.language ?: "tr",
                )
            } else {
                Content(data = data, now = nowMs)
            }
        }
    }
}

// M / L: two-column grid. Rows: Imsak/İkindi, Güneş/Akşam, Öğle/Yatsı.
private val gridRows = listOf(
    PrayerType.IMSAK to PrayerType.IKINDI,
    PrayerType.GUNES to PrayerType.AKSAM,
    PrayerType.OGLE to PrayerType.YATSI,
)

/**
 * Bold prayer grid: the six prayers in a big, legible two-column grid, with the current and next
 * prayer highlighted as tinted cells. Large adds a location and Hijri date row; X-Small shows only
 * the next prayer.
 */
@Composable
private fun Content(data: WidgetSharedData, now: Long) {
    // Every Cell below shares this one resolution, so at most one cell matches current and one
    // matches next.
    val resolved = resolveEntry(data, now)
    val tier = tierOf(LocalSize.current)
    val sc = sizeScale(tier)

    // X-Small returns early, so none of the grid or header code below runs for it.
    if (tier == WidgetTier.XS) {
        // X-Small: next prayer name above its time.
        WidgetRoot(
            route = "prayers",
            sc = sc,
            basePaddingDp = 8f,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both lines use resolved.next, so at this size the current prayer is not shown at
            // all.
            ScaledText(
                text = WidgetStrings.tinyPrayerName(resolved.next, data.language),
                baseSp = 14f,
                scale = sc,
                color = WidgetColors.tint,
                fontWeight = FontWeight.Bold,
            )
            Gap(2f, sc)
            ScaledText(
                text = resolved.times.time(resolved.next),
                baseSp = 20f,
                scale = sc,
                color = WidgetColors.textPrimary,
                fontWeight = FontWeight.Bold,
            )
        }
        return
    }

    // The whole grid surface carries the open-app action, so a tap anywhere opens the prayers
    // route.
    Column(
        modifier = GlanceModifier.fillMaxSize()
            .background(bg()).then(openApp(route = "prayers")).padding(pad(10f, sc)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only Large gets the header row. Medium goes straight to the grid.
        if (tier == WidgetTier.L) {
            val meta = metaTextColor(true)
            Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                ScaledText(text = data.location.displayName, baseSp = 11f, scale = sc,
                    color = meta, fontWeight = FontWeight.Medium)
                // The weighted spacer takes up the leftover width, pushing the Hijri date to the
                // right edge opposite the location.
                Spacer(modifier = GlanceModifier.defaultWeight())
                ScaledText(text = data.hijriDate, baseSp = 11f, scale = sc,
                    color = meta, fontWeight = FontWeight.Medium)
            }
            Gap(6f, sc)
        }

        // The index check puts spacers only between rows, so the three pairs give three rows with
        // two gaps, not three.
        gridRows.forEachIndexed { index, (left, right) ->
            if (index > 0) Spacer(modifier = GlanceModifier.height(pad(5f, sc)))
            Row(modifier = GlanceModifier.fillMaxWidth()) {
                // Both cells use defaultWeight, so the two columns split the row width equally
                // whatever the label lengths.
                Box(modifier = GlanceModifier.defaultWeight()) { Cell(left, data, resolved, sc) }
                Spacer(modifier = GlanceModifier.width(pad(6f, sc)))
                Box(modifier = GlanceModifier.defaultWeight()) { Cell(right, data, resolved, sc) }
            }
        }
    }
}

@Composable
private fun Cell(type: PrayerType, data: WidgetSharedData, resolved: Resolved, sc: Float) {
    // When resolved.current is null, no cell matches it, and only the next prayer's cell is
    // highlighted.
    val isCurrent = type == resolved.current
    val isNext = type == resolved.next
    val isHighlighted = isCurrent || isNext
    // The past check comes first, so a highlighted prayer that also counts as past gets the
    // tertiary text color while keeping its tinted fill.
    val color = when {
        resolved.isPast(type) -> WidgetColors.textTertiary
        isHighlighted -> WidgetColors.tint
        else -> WidgetColors.textSecondary
    }
    // cornerRadius comes before background, so the fill is drawn with rounded corners.
    // Non-highlighted cells get no background.
    val base = if (isHighlighted) {
        GlanceModifier.cornerRadius(8.dp).background(WidgetColors.highlightFill)
    } else {
        GlanceModifier
    }
    Row(
        modifier = base.fillMaxWidth().padding(horizontal = 2.dp, vertical = pad(5f, sc)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Fixed-width, end-aligned label so it sticks to the time with an equal gap.
        Box(modifier = GlanceModifier.width(pad(24f, sc)), contentAlignment = Alignment.CenterEnd) {
            ScaledText(text = WidgetStrings.tinyPrayerName(type, data.language), baseSp = 14f,
                scale = sc, color = color, fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
        }
        Spacer(modifier = GlanceModifier.width(pad(3f, sc)))
        // The time uses the same color as the label, so past, highlighted and ordinary states read
        // across the whole cell.
        ScaledText(text = resolved.times.time(type), baseSp = 18f, scale = sc,
            color = color, fontWeight = FontWeight.Bold)
    }
}
