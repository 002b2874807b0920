package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore

class LinearNamazWidget : GlanceAppWidget() {
  override val sizeMode: SizeMode = SizeMode.Exact

  override suspend fun provideGlance(context: Context, id: GlanceId) {
    // Time and data are read once, before provideContent, so they stay fixed until this widget is
    // provided again.
    val now = System.currentTimeMillis()
    val data = WidgetDataStore.load(context)

    provideContent {
      // Null or empty data shows the empty view, in Turkish when no language is known.
      if (data == null || data.isEmpty) {
        EmptyContent(data?.language ?: "tr")
        return@provideContent
      }

      val size = LocalSize.current
      // Yükseklik 130dp'nin altındaysa tier en fazla S olur.
      val rawTier = tierOf(size, true)
      // Example: a wide 300x120dp widget with a raw tier above S is still drawn as S.
      val tier = if (size.height < 130.dp && rawTier > WidgetTier.S) WidgetTier.S else rawTier

      when (tier) {
        WidgetTier.XS -> XSView(data, now)
        WidgetTier.S -> SmallView(data, now)
        else -> MediumView(data, now, tier)
      }
    }
  }
}
