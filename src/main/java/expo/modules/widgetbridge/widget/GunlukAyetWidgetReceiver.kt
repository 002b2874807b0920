/*
 * Makes GunlukAyetWidget the Glance widget that this app-widget receiver renders and updates.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class GunlukAyetWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = GunlukAyetWidget()
}
