package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore

class CountdownWidget : GlanceAppWidget() {

    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val data = WidgetDataStore.load(context)
        provideContent {
            // Holy day with the fewest days remaining.
            val next = data?.holyDays?.sortedBy { it.daysUntil }?.firstOrNull()
            // Covers both a null store result and data flagged empty, so either falls back to the
            // empty state.
            if (data?.isEmpty != false || next == null) {
                // With no stored data, language defaults to "tr".
                EmptyCountdown(data?.language ?: "tr")
            } else {
                Content(next, data.language)
            }
        }
    }
}
