package expo.modules.widgetbridge

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.widgetbridge.data.WidgetDataStore
import expo.modules.widgetbridge.schedule.PrayerUpdateScheduler
import expo.modules.widgetbridge.widget.AllWidgets

/**
 * Bridge exposé à JS via `expo-modules-core`.
 *
 * Méthodes :
 * - `isAvailable()` : toujours true côté Android.
 * - `syncWidgetData(payload)` : enregistre les données reçues via WidgetDataStore et
 *   (re)programme la prochaine mise à jour des temps de prière.
 * - `reloadAllWidgets()` : rafraîchit tous les widgets puis reprogramme la prochaine
 *   mise à jour.
 * - `readWidgetTrackingUpdate()` / `deleteWidgetTrackingUpdate()` : lisent / suppriment la
 *   mise à jour de suivi enregistrée via WidgetDataStore.
 */
class WidgetBridgeModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("WidgetBridgeModule")

    Function("isAvailable") { true }

    Function("syncWidgetData") { payload: String ->
      val ctx = appContext.reactContext ?: return@Function false
      WidgetDataStore.save(ctx, payload)
      // Scheduling runs only after the payload has been saved.
      PrayerUpdateScheduler.scheduleNext(ctx)
      true
    }

    AsyncFunction("reloadAllWidgets") {
      val ctx = appContext.reactContext ?: return@AsyncFunction false
      // runBlocking holds this call until every widget has refreshed, so the scheduling below only
      // starts after the refresh has finished.
      kotlinx.coroutines.runBlocking { AllWidgets.refreshAll(ctx) }
      PrayerUpdateScheduler.scheduleNext(ctx)
      true
    }

    AsyncFunction("readWidgetTrackingUpdate") {
      // Without a context JS receives null rather than false.
      val ctx = appContext.reactContext ?: return@AsyncFunction null
      WidgetDataStore.readTrackingUpdate(ctx)
    }

    AsyncFunction("deleteWidgetTrackingUpdate") {
      val ctx = appContext.reactContext ?: return@AsyncFunction false
      WidgetDataStore.deleteTrackingUpdate(ctx)
      true
    }
  }
}
