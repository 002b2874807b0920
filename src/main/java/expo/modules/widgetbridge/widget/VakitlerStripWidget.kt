/*
 * Renders a home-screen widget with Glance that shows the day's prayer times side by side in one
 * horizontal strip. On each refresh tick it reads the clock and the saved widget data, and shows
 * an "open the app" prompt when there is no data. Otherwise Content picks a layout from the
 * widget's size tier. XS shows only the next prayer. S and larger show every visible prayer, with
 * names and status from M up. M and L add tracking dots, and L adds a header with the location and
 * the Hijri date.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import expo.modules.widgetbridge.data.WidgetDataStore
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.theme.WidgetColors

/**
 * Vakitler Strip Widget — vakitleri yatay tek satırda gösterir.
 */
class VakitlerStripWidget : GlanceAppWidget() {

    /**
     * Exact mode makes Glance compose for the widget's real size, so LocalSize.current inside
     * Content holds the placed dimensions that tierOf turns into a tier.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Her yenilemede zaman ve veri yeniden okunur
            val refreshTick = refreshTick()
            // Both values are keyed on refreshTick, so other recompositions within the same tick
            // reuse them instead of reading storage again.
            val nowMillis = remember(refreshTick) { System.currentTimeMillis() }
            val data = remember(refreshTick) { WidgetDataStore.load(context) }

            if (data == null || data.isEmpty) {
                // The language falls back to "tr" only when nothing was loaded; empty data still
                // passes its own language.
                EmptyStrip(data?.language ?: "tr")
                return@provideContent
            }

            Content(data = data, nowMillis = nowMillis)
        }
    }
}

@Composable
private fun Content(data: WidgetSharedData, nowMillis: Long) {
    val entry = resolveEntry(data, nowMillis)

    // The checks below compare tiers by order, so tier >= WidgetTier.M holds for both M and L.
    val tier = tierOf(LocalSize.current, wide = true)
    val sc = sizeScale(tier)

    // XS: sadece sıradaki vakit
    if (tier == WidgetTier.XS) {
        // XS has room for a single column: the next prayer's icon and time, without its name.
        WidgetRoot(route = "prayers", sc = sc, 8f, verticalAlignment = Alignment.CenterVertically) {
            StripColumn(
                prayer = entry.next,
                state = stripStateOf(entry, entry.next),
                language = data.language,
                time = entry.times.time(entry.next),
                showName = false, showStatus = false,
                sc = sc,
            )
        }
        // Returning here stops the S+ column from also being emitted after the XS layout.
        return
    }

    // S+
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .then(openApp("prayers"))
            .padding(pad(12f, sc)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // L boyut: üstte konum (solda) + tarih (sağda)
        if (tier == WidgetTier.L) {
            val meta = metaTextColor(keyguardCapable = true)
            Row(
                modifier = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ScaledText(
                    text = data.location.displayName,
                    baseSp = 11f, scale = sc,
                    color = meta,
                )
                // This weighted spacer takes the row's free width, pushing the Hijri date to the
                // right edge opposite the location.
                Spacer(GlanceModifier.defaultWeight())
                ScaledText(
                    text = data.hijriDate,
                    baseSp = 11f, scale = sc,
                    color = meta,
                )
            }
            // At L this spacer and the one after the prayer row split the leftover height, so the
            // row sits in the middle with the header above it.
            Spacer(GlanceModifier.defaultWeight())
        }

        // S boyutta üstte spacer
        if (tier == WidgetTier.S) {
            // At S this spacer and the one after the row center the prayer row vertically. At M
            // neither top spacer exists, so the row sits at the top and the dots sink to the
            // bottom.
            Spacer(GlanceModifier.defaultWeight())
        }

        // Görünen vakitler
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each column gets equal weight, so the visible prayers share the width evenly
            // whatever their count.
            entry.visiblePrayers.forEach { type ->
                StripColumn(
                    prayer = type,
                    state = stripStateOf(entry, type),
                    language = data.language,
                    time = entry.times.time(type),
                    showName = tier >= WidgetTier.M,
                    modifier = GlanceModifier.defaultWeight(),
                    sc = sc,
                    showStatus = tier >= WidgetTier.M,
                )
            }
        }

        Spacer(GlanceModifier.defaultWeight())

        // M ve üstü: takip dots
        if (tier >= WidgetTier.M) {
            TrackingDots(tracking = data.tracking)
        }
    }
}

@Composable
private fun EmptyStrip(language: String) {
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = WidgetStrings.openApp(language),
            style = TextStyle(color = WidgetColors.textSecondary, fontSize = 13.sp),
        )
    }
}
