package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore

class BoldNextPrayerWidget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Time and data are read once, so the content shows this snapshot until the next update.
        val nowMs = System.currentTimeMillis()
        val data = WidgetDataStore.load(context)
        provideContent {
            if (data == null || data.isEmpty) {
                // The language falls back to "tr" when no data was stored.
                EmptyBold(language = data?.language ?: "tr")
            } else {
                Content(data, nowMs)
            }
        }
    }
}
