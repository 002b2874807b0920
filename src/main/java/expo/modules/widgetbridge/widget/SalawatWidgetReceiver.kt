package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/** Manifest receiver for the Salawat counter widget. */
class SalawatWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * The Glance widget this receiver renders on every update broadcast.
     */
    override val glanceAppWidget: GlanceAppWidget = SalawatWidget()
}
