package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.WidgetDataStore

class BoldPrayerGridWidget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Time and data are read once here, so the content shows this snapshot until the next
        // provideGlance call.
        val nowMs = System.currentTimeMillis()
        val data = WidgetDataStore.load(context)
        provideContent {
            // A null store falls back to "tr"; an empty one keeps its own language.
            if (data == null || data.isEmpty()) {
                EmptyContent(
                    chevronDrawable = R.drawable.ic_prayer_ogle,
                    language = data?.language ?: "tr",
                )
            } else {
                Content(data = data, nowMs = nowMs)
            }
        }
    }
}
