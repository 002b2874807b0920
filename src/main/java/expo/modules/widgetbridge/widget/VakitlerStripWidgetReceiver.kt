package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * Vakitler Strip widget receiver — vakitleri yatay tek satırda listeleyen widget.
 */
class VakitlerStripWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * Links this receiver to the strip widget that renders its content.
     */
    override val glanceAppWidget: GlanceAppWidget = VakitlerStripWidget()
}
