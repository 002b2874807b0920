package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore

class DiniGunlerWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val payload = WidgetDataStore.load(context)
        provideContent {
            // Nearest first: ascending daysUntil puts a day 0 away ahead of one 3 away.
            val holyDays = payload?.holyDays?.sortedBy { it.daysUntil }
            // A missing payload, an isEmpty flag or no holy days all show the empty view, in
            // Turkish when there is no payload.
            if (payload == null || payload.isEmpty || holyDays.isNullOrEmpty()) {
                EmptyHolyDays(language = payload?.language ?: "tr")
            } else {
                Content(holyDays, payload.language)
            }
        }
    }
}
