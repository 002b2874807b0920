package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore

class PrayerRingWidget : GlanceAppWidget() {

  override val sizeMode = SizeMode.Exact

  override suspend fun provideGlance(context: Context, id: GlanceId) {
    val now = System.currentTimeMillis()
    val data = WidgetDataStore.load(context)
    provideContent {
      // Null and empty data both show the empty ring; "tr" applies only when nothing loaded.
      if (data == null || data.isEmpty) {
        EmptyRing(data?.language ?: "tr")
      } else {
        Content(data, now)
      }
    }
  }
}
