package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.SizeMode
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.WidgetDataStore

class GunlukEsmaWidget : GlanceAppWidget() {
    /**
     * Exact mode composes at the real widget size, so LocalSize matches it.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The store is read once, before composition.
        val data = WidgetDataStore.load(context)
        provideContent {
            val dailyEsma = data?.dailyEsma
            when {
                // A missing store, an empty one or no daily Esma shows the placeholder; language
                // falls back to "tr".
                data == null || data.isEmpty || dailyEsma == null ->
                    EmptyContent(R.drawable.ic_sparkles, data?.language ?: "tr")
                else -> Content(dailyEsma)
            }
        }
    }
}
