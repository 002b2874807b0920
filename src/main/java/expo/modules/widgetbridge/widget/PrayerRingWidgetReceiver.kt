/*
 * Connects PrayerRingWidget to Android's app widget broadcasts through Glance's receiver base
 * class.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class PrayerRingWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = PrayerRingWidget()
}
