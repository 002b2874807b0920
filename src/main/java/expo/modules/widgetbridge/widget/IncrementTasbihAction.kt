/*
 * Handles a tap on the Tespih widget by raising the stored Tasbih counter by one and then
 * refreshing the Tespih widget.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import expo.modules.widgetbridge.data.CounterStore

/**
 * Tap → Tespih sayacı += 1 → Tespih widget'ını yenile.
 */
class IncrementTasbihAction : ActionCallback {
  override suspend fun onAction(
    context: Context,
    glanceId: GlanceId,
    parameters: ActionParameters,
  ) {
    // The counter is written first, so refreshInteractive only runs once the increment is stored.
    CounterStore.incrementTasbih(context)
    refreshInteractive(context, TespihWidget())
  }
}
