/*
 * Handles a tap on the Salawat widget by adding one to the stored Salawat counter, then refreshing
 * that widget so it shows the new count.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import expo.modules.widgetbridge.data.CounterStore

/**
 * Tap → Salavat sayacı += 1 → Salavat widget'ını yenile.
 */
class IncrementSalawatAction : ActionCallback {
  override suspend fun onAction(
    context: Context,
    glanceId: GlanceId,
    parameters: ActionParameters,
  ) {
    // The count is stored before the refresh call, so the refresh runs after the new value is
    // written.
    CounterStore.incrementSalawat(context)
    refreshInteractive(context, SalawatWidget())
  }
}
