package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore

class OrucTakipWidget : GlanceAppWidget() {

  override val sizeMode = SizeMode.Exact

  override suspend fun provideGlance(context: Context, id: GlanceId) {
    // Captured once, before provideContent, so every recomposition renders against this same
    // instant rather than the current time.
    val now = System.currentTimeMillis()
    val data = WidgetDataStore.load(context)
    provideContent {
      val ramadan = data?.ramadan
      when {
        data == null || data.isEmpty ->
          EmptyOruc(data?.language ?: "tr")
        // Reached only with non-empty data; a missing ramadan block is treated as not Ramadan.
        ramadan == null || !ramadan.isRamadan ->
          NotRamadan(data.language)
        else -> Content(data, ramadan, now)
      }
    }
  }
}
