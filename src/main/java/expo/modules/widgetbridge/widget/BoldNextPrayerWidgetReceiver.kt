/*
 * Connects the BoldNextPrayerWidget Glance widget to Android's app widget update broadcasts.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class BoldNextPrayerWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * Created once for each receiver instance, when it is constructed.
     */
    override val glanceAppWidget: GlanceAppWidget = BoldNextPrayerWidget()
}
