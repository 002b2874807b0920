/*
 * Hands the system's widget updates for this receiver to a HeroPrayerStripWidget instance.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * AppWidgetProvider (Glance).
 */
class HeroPrayerStripWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = HeroPrayerStripWidget()
}
