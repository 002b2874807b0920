/*
 * Registers DiniGunlerWidget as the Glance widget served by this receiver.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * Widget sağlayıcısı. GlanceAppWidgetReceiver → AppWidgetProvider'ın modern karşılığı.
 */
class DiniGunlerWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = DiniGunlerWidget()
}
