/*
 * Glance receiver that hands system widget updates to a GunlukEsmaWidget instance.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class GunlukEsmaWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = GunlukEsmaWidget()
}
