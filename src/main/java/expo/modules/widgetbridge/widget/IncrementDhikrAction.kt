/*
 * When the widget is clicked, this increments the stored dhikr count and then redraws the dhikr
 * widget.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import expo.modules.widgetbridge.data.CounterStore

class IncrementDhikrAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        CounterStore.incrementDhikr(context)
        // The refresh runs after the increment, so the redraw reads the new count.
        refreshInteractive(context, DhikrWidget())
    }
}
