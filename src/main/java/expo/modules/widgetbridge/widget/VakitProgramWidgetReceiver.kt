/*
 * Connects this provider's app-widget broadcasts to a VakitProgramWidget instance that renders the
 * prayer schedule.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class VakitProgramWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = VakitProgramWidget()
}
