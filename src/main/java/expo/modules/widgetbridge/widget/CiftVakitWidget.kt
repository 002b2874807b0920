package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore

class CiftVakitWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Captured before provideContent, so rendering uses one fixed time rather than reading the
        // clock on each recomposition.
        val nowMs = System.currentTimeMillis()
        val data = WidgetDataStore.load(context)

        provideContent {
            if (data == null || data.isEmpty()) {
                // Falls back to "tr" only when nothing is stored.
                EmptyDual(language = data?.language ?: "tr")
            } else {
                Content(data = data, nowMs = nowMs)
            }
        }
    }
}
