/*
 * Handles the update alarm by refreshing all data-driven widgets on a Default-dispatcher
 * coroutine, then arms the next alarm through PrayerUpdateScheduler.
 */
package expo.modules.widgetbridge.schedule

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import expo.modules.widgetbridge.widget.AllWidgets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Dinamik kritik esikte widget'i anlik yeniler.
 * PrayerUpdateScheduler tarafindan kurulan exact alarm tetikler.
 */
class WidgetAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.Default).launch {
            try {
                AllWidgets.refreshAll(context)
            } catch (_: Exception) {
                // sessizce yut
            } finally {
                // This runs in finally, so a failed refresh still arms the next alarm; finish
                // comes last and closes the goAsync window.
                PrayerUpdateScheduler.scheduleNext(context)
                pendingResult.finish()
            }
        }
    }
}
