/*
 * Connects BoldPrayerGridWidget to Android's widget broadcasts by exposing it as this receiver's
 * glanceAppWidget.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class BoldPrayerGridWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = BoldPrayerGridWidget()
}
