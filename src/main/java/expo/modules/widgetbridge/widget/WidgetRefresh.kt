package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.appwidget.updateAll
import androidx.glance.currentState

/**
 * Refresh helper for interactive widgets.
 *
 * Bumps a version integer in the Glance state of every placed instance of [widget], then asks Glance to
 * update all of them. The explicit state change makes sure each instance recomposes with the latest data.
 */
suspend fun refreshInteractive(context: Context, widget: GlanceAppWidget) {
  val manager = GlanceAppWidgetManager(context)
  // Collects every placed instance of this widget's class; with none placed, no state is written.
  val ids = manager.getGlanceIds(widget.javaClass)
  for (id in ids) {
    updateAppWidgetState(context, id) { prefs ->
      val current = prefs[REFRESH_TICK] ?: 0
      prefs[REFRESH_TICK] = current + 1
    }
  }
  // Repaint immediately after the state bump.
  widget.updateAll(context)
}

// Glance state key for the per-widget version integer.
private val REFRESH_TICK = intPreferencesKey("refresh_tick")

/**
 * Read the current refresh tick from within a Glance composition.
 */
@Composable
fun refreshTick(): Int {
  val prefs = currentState<Preferences>()
  // Uses the same 0 default as the writer, so reads agree before any refresh.
  return prefs[REFRESH_TICK] ?: 0
}
