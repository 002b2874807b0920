package expo.modules.widgetbridge.schedule

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import expo.modules.widgetbridge.data.WidgetDataStore
import expo.modules.widgetbridge.widget.resolveEntry

/**
 * Bir sonraki "dinamik uyariinin degismesi gereken" ani schedule eder.
 *
 * Mantik:
 *   1. Veri yoksa ya da sonraki vakit bilinmiyorsa alarm iptal edilir
 *   2. Uygun epoch (entryMs vs warningMs vs criticalMs) icin alarm kur
 *   3. Alarm tetiklenince AllWidgets yenilenir, sonra yeniden schedule
 */
object PrayerUpdateScheduler {
    /**
     * A fixed request code with the same action resolves to one PendingIntent, so each new
     * schedule replaces the previous alarm and cancel() matches it.
     */
    private const val REQUEST_CODE = 9100
    const val ACTION_UPDATE = "expo.modules.widgetbridge.ACTION_WIDGET_UPDATE"

    fun scheduleNext(context: Context) {
        val now = System.currentTimeMillis()
        val data = WidgetDataStore.load(context)
        if (data == null || data.isEmpty) {
            cancel(context)
            return
        }
        val entry = resolveEntry(data, now)
        val entryMs = entry.nextEpoch ?: run {
            cancel(context)
            return
        }

        // Uyari esikleri vakit araliginin oranlari olarak, alt/ust sinirlarla
        val warningSec = (entry.totalSec * 0.08).coerceAtLeast(120.0).coerceAtMost(3600.0)
        // Example: totalSec 3600 gives warning 288 s and critical 108 s. With totalSec 0 they
        // clamp to 120 s and 60 s. Critical never exceeds warning, so the warning point is the
        // earliest candidate.
        val criticalSec = (entry.totalSec * 0.03).coerceAtLeast(60.0).coerceAtMost(600.0)

        // En yakin uc nokta: bir sonraki urgency gecisi ya da vakit kendisi
        val triggerCandidates = listOf(
            entryMs - (criticalSec * 1000).toLong(),
            entryMs - (warningSec * 1000).toLong(),
            entryMs
        )
        // Points within one second of now are dropped so a passed threshold is not re-armed to
        // fire at once. The nearest remaining one is kept.
        val nearest = triggerCandidates.filter { it > now + 1000 }.minOrNull()
        if (nearest != null) {
            setExactAlarm(context, nearest)
        }
        // Gelecekte aday yoksa alarm kurulmaz
    }

    fun cancel(context: Context) {
        val mgr = context.getSystemService(AlarmManager::class.java) ?: return
        mgr.cancel(pendingIntent(context))
    }

    /**
     * Lint is silenced because permission is checked at runtime and a SecurityException is caught
     * below.
     */
    @SuppressLint("MissingPermission")
    private fun setExactAlarm(context: Context, triggerAtMillis: Long) {
        val mgr = context.getSystemService(AlarmManager::class.java) ?: return
        val pi = pendingIntent(context)
        try {
            // Before S exact alarms need no runtime grant, so the exact path is used directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !mgr.canScheduleExactAlarms()) {
                // Izin yok -> inexact fallback
                mgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi)
            } else {
                mgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi)
            }
        } catch (_: SecurityException) {
            mgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi)
        }
    }

    private fun pendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, WidgetAlarmReceiver::class.java).apply {
            action = ACTION_UPDATE
        }
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flags)
    }
}
