package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.compose.runtime.remember
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore

class NamazTakipWidget : GlanceAppWidget() {
  override val sizeMode: SizeMode = SizeMode.Exact

  override suspend fun provideGlance(context: Context, id: GlanceId) {
    provideContent {
      // Her yenileme tick'inde veri yeniden yüklenir.
      val tick = refreshTick()
      // Keyed on tick, so the store is read once per tick rather than on every recomposition.
      val data = remember(tick) { WidgetDataStore.load(context) }
      // Null or empty data shows the empty view, falling back to Turkish.
      if (data == null || data.isEmpty) {
        EmptyTakip(data?.language ?: "tr")
      } else {
        Content(data)
      }
    }
  }
}
