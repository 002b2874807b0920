/*
 * Holds one widget data snapshot and chooses which day's prayer times apply when the snapshot's
 * todayDate lags behind the current moment. Each time-dependent method recomputes the shift with
 * PrayerMath.dayShift in the location's zone, then serves shifted days from weeklyPrayerTimes.
 */
package expo.modules.widgetbridge.data

import java.time.ZoneId

data class WidgetSharedData(
    val prayerTimes: PrayerTimes,
    val tomorrowPrayerTimes: PrayerTimes?,
    val weeklyPrayerTimes: List<PrayerTimes>?,
    val location: WidgetLocation,
    val hijriDate: String,
    val tracking: WidgetTracking,
    val calculationMethod: String,
    val madhab: String,
    val language: String,
    val isRTL: Boolean,
    val currentVakit: String?,
    val lastUpdated: String,
    val todayDate: String,
    val appVersion: String,
    val dailyVerse: WidgetDailyVerse? = null,
    val dailyHadith: WidgetDailyHadith? = null,
    val dailyEsma: WidgetDailyEsma? = null,
    val dailyDua: WidgetDailyDua? = null,
    val ramadan: WidgetRamadanInfo? = null,
    val holyDays: List<WidgetHolyDay>? = null
) {
    val isEmpty: Boolean
        get() = lastUpdated.isEmpty()

    /**
     * An unknown or malformed timezone id makes ZoneId.of throw, so the device's default zone is
     * used instead.
     */
    fun zoneId(): ZoneId = try {
        ZoneId.of(location.timezone)
    } catch (_: Exception) {
        ZoneId.systemDefault()
    }

    fun dayShift(nowEpochMillis: Long): Int = PrayerMath.dayShift(todayDate, nowEpochMillis, zoneId())

    fun effectivePrayerTimes(nowEpochMillis: Long): PrayerTimes {
        val shift = dayShift(nowEpochMillis)
        if (shift == 0) return prayerTimes
        val weekly = weeklyPrayerTimes ?: return prayerTimes
        // With a positive shift, today's entry is weekly[shift - 1]: a shift of 2 reads weekly[1],
        // and a shift of 8 against seven entries falls back to prayerTimes.
        val i = shift - 1
        return if (i < weekly.size) weekly[i] else prayerTimes
    }

    fun effectiveTomorrowPrayerTimes(nowEpochMillis: Long): PrayerTimes? {
        val shift = dayShift(nowEpochMillis)
        val weekly = weeklyPrayerTimes
        // The day after a shift s is weekly[s]; tomorrowPrayerTimes is used only when no shift has
        // happened.
        if (weekly != null && shift < weekly.size) return weekly[shift]
        return if (shift == 0) tomorrowPrayerTimes else null
    }

    fun isStale(nowEpochMillis: Long): Boolean {
        val shift = dayShift(nowEpochMillis)
        if (shift == 0) return false
        // The snapshot is stale in exactly the cases where effectivePrayerTimes falls back to the
        // outdated prayerTimes.
        val weekly = weeklyPrayerTimes ?: return true
        return (shift - 1) >= weekly.size
    }
}
