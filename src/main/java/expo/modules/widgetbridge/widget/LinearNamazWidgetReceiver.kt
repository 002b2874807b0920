/*
 * Connects LinearNamazWidget to the Android app-widget system through a Glance receiver that holds
 * one widget instance.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class LinearNamazWidgetReceiver : GlanceAppWidgetReceiver() {
  override val glanceAppWidget: GlanceAppWidget = LinearNamazWidget()
}
