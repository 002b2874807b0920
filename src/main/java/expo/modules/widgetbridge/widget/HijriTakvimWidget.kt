package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.SizeMode
import expo.modules.widgetbridge.data.WidgetDataStore

class HijriTakvimWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Clock and data are read once per provideGlance call, so the content keeps these values
        // for as long as that session runs.
        val nowMillis = System.currentTimeMillis()
        val data = WidgetDataStore.load(context)
        provideContent {
            if (data == null || data.isEmpty()) {
                // With no stored data, the language falls back to "tr".
                EmptyHijri(lang = data?.language ?: "tr")
            } else {
                Content(data, nowMillis)
            }
        }
    }
}
