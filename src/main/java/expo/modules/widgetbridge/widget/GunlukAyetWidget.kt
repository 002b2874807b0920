package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore
import expo.modules.widgetbridge.R

class GunlukAyetWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Read once before composing; the content below renders this loaded value.
        val payload = WidgetDataStore.load(context)
        provideContent {
            val verse = payload?.dailyVerse
            // A missing payload, an isEmpty flag or no daily verse all show the book-icon empty
            // view, in Turkish when there is no payload.
            if (payload == null || payload.isEmpty || verse == null) {
                EmptyContent(
                    iconRes = R.drawable.ic_book,
                    language = payload?.language ?: "tr",
                )
            } else {
                Content(verse, payload.language)
            }
        }
    }
}
