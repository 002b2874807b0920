/*
 * Android app-widget receiver that hands widget update broadcasts to CiftVakitWidget, which draws
 * the content.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class CiftVakitWidgetReceiver : GlanceAppWidgetReceiver() {
  /**
   * Built once per receiver instance, when its property initializer runs.
   */
  override val glanceAppWidget: GlanceAppWidget = CiftVakitWidget()
}
