package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.compose.runtime.remember
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.SizeMode
import expo.modules.widgetbridge.data.WidgetDataStore

class HeroPrayerStripWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Re-read the clock and stored data whenever a refresh is triggered
            val tick = refreshTick()
            // Keyed on tick, so the clock and stored data are re-read only when the tick changes,
            // not on every recomposition.
            val nowMillis = remember(tick) { System.currentTimeMillis() }
            val data = remember(tick) { WidgetDataStore.load(context) }
            if (data == null || data.isEmpty()) {
                // With no stored data, the language falls back to "tr".
                EmptyHero(lang = data?.language ?: "tr")
            } else {
                Content(data, nowMillis)
            }
        }
    }
}
