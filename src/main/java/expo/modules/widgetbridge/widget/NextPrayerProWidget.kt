package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.compose.runtime.remember
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore

class NextPrayerProWidget : GlanceAppWidget() {
  override val sizeMode: SizeMode = SizeMode.Exact

  override suspend fun provideGlance(context: Context, id: GlanceId) {
    provideContent {
      // Her yenileme tick'inde saat ve veri yeniden alınır.
      val tick = refreshTick()
      // Time and data share the tick key, so the countdown and the data are always refreshed
      // together.
      val now = remember(tick) { System.currentTimeMillis() }
      val data = remember(tick) { WidgetDataStore.load(context) }
      if (data == null || data.isEmpty) {
        EmptyPro(data?.language ?: "tr")
      } else {
        Content(data, now)
      }
    }
  }
}
