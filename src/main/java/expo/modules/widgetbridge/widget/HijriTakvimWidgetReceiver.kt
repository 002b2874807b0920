/*
 * Connects the HijriTakvimWidget Glance widget to Android's app widget broadcasts so the system
 * can update it.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * Hicri Takvim widget'ının alıcısı.
 */
class HijriTakvimWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * GlanceAppWidgetReceiver sends widget updates to this instance, which each receiver object
     * creates once.
     */
    override val glanceAppWidget: GlanceAppWidget = HijriTakvimWidget()
}
