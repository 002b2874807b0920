package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.WidgetDataStore

class VakitProgramWidget : GlanceAppWidget() {
    /**
     * Exact mode composes for the widget's real size on every resize.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The time is read once, so all of Content uses the same moment.
        val now = System.currentTimeMillis()
        val data = WidgetDataStore.load(context)
        provideContent {
            when {
                // Missing or empty data shows a placeholder, with language falling back to "tr".
                data == null || data.isEmpty -> EmptyContent(
                    R.drawable.ic_calendar,
                    data?.language ?: "tr",
                )
                else -> Content(data, now)
            }
        }
    }
}
