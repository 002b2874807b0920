/*
 * Makes GunlukDuaWidget the Glance widget that this app widget receiver renders.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class GunlukDuaWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = GunlukDuaWidget()
}
