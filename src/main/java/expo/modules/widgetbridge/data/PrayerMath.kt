/*
 * Turns "HH:mm" prayer time strings into zoned instants and derives widget state from them: the
 * current and next prayer, the elapsed fraction between two instants, an urgency level, and how
 * many days a stored date lags behind today. currentAndNextPrayer depends on parseTime and on
 * PrayerTimes.ordered being chronological. The other functions are pure calculations on epoch
 * millis or seconds, and the object keeps no state.
 */
package expo.modules.widgetbridge.data

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * Prayer time hesaplamaları (HH:mm string'leri).
 */
object PrayerMath {

    /**
     * Returns null unless the input is exactly two colon-separated integers within 0–23 and 0–59,
     * so "5:07" parses but "24:00" and "05:07:00" do not.
     */
    fun parseTime(time: String, date: LocalDate, zone: ZoneId): ZonedDateTime? {
        val parts = time.split(":")
        if (parts.size != 2) return null
        val h = parts[0].toIntOrNull() ?: return null
        val m = parts[1].toIntOrNull() ?: return null
        if (h !in 0..23 || m !in 0..59) return null
        return ZonedDateTime.of(date, LocalTime.of(h, m), zone)
    }

    /**
     * Şimdiki (passed) ve sıradaki (upcoming) vakti döner. Sadece bugünün vakitlerine bakar;
     * ilk vakitten önce current listenin son vakti olur, tüm vakitler geçtiyse next null döner.
     */
    fun currentAndNextPrayer(
        times: PrayerTimes,
        nowEpochMillis: Long,
        zone: ZoneId,
    ): CurrentNext {
        // The calendar day is taken in the given zone, so near midnight it can differ from the UTC
        // day.
        val date = Instant.ofEpochMilli(nowEpochMillis).atZone(zone).toLocalDate()
        val all: List<Pair<PrayerType, Long>> = times.ordered()
            .mapNotNull { (type, timeStr) ->
                parseTime(timeStr, date, zone)?.let { type to it.toInstant().toEpochMilli() }
            }
        // Unparseable times were dropped, so this index refers to the filtered list.
        val nextIndex = all.indexOfFirst { it.second > nowEpochMillis }
        if (nextIndex >= 0) {
            val next = all[nextIndex]
            // Before the first time of the day (nextIndex 0), current wraps to the last entry, for
            // example YATSI before IMSAK.
            val current = if (nextIndex > 0) all[nextIndex - 1] else all.lastOrNull()
            return CurrentNext(
                current?.first,
                next.first,
                next.second
            )
        }
        // Bugünün tüm vakitleri geçti — current son vakit, sıradaki vakit yok.
        return CurrentNext(
            current = all.lastOrNull()?.first,
            next = null,
            nextEpochMillis = null
        )
    }

    fun progress(fromEpochMillis: Long, toEpochMillis: Long, nowEpochMillis: Long): Double {
        val total = (toEpochMillis - fromEpochMillis).toDouble()
        // A zero or negative interval returns 0 instead of dividing by zero.
        if (total <= 0) return 0.0
        val elapsed = (nowEpochMillis - fromEpochMillis).toDouble()
        // Example: from 0, to 1000 and now 250 give 0.25.
        return (elapsed / total).coerceIn(0.0, 1.0)
    }

    /** ≤ %3 (60–600 sn) CRITICAL · ≤ %8 (120–3600 sn) WARNING · else NORMAL · remaining ≤ 0 COMPLETED. */
    fun urgencyLevel(remainingSec: Double, totalSec: Double): UrgencyLevel {
        if (remainingSec <= 0) return UrgencyLevel.COMPLETED
        // Example: totalSec 7200 gives warning 576 and critical 216, while totalSec 1000 hits the
        // floors of 120 and 60.
        val warningThreshold = (totalSec * 0.08).coerceIn(120.0, 3600.0)
        val criticalThreshold = (totalSec * 0.03).coerceIn(60.0, 600.0)
        return when {
            // Critical is checked first because its threshold never exceeds the warning threshold.
            remainingSec <= criticalThreshold -> UrgencyLevel.CRITICAL
            remainingSec <= warningThreshold -> UrgencyLevel.WARNING
            else -> UrgencyLevel.NORMAL
        }
    }

    /** todayDateStr (yyyy-MM-dd) ile bugünün yerel takvim günü arasındaki gün farkı (≥ 0). */
    fun dayShift(todayDateStr: String, nowEpochMillis: Long, zone: ZoneId): Int {
        val today = Instant.ofEpochMilli(nowEpochMillis).atZone(zone).toLocalDate()
        val parts = todayDateStr.split("-")
        // Any malformed part or impossible date returns 0 rather than throwing.
        if (parts.size != 3) return 0
        val y = parts[0].toIntOrNull() ?: return 0
        val mo = parts[1].toIntOrNull() ?: return 0
        val d = parts[2].toIntOrNull() ?: return 0
        val todayDate = try {
            LocalDate.of(y, mo, d)
        } catch (_: Exception) {
            return 0
        }
        // A stored date two days back gives 2, and a future date gives a negative value that is
        // clamped to 0.
        val diff = ChronoUnit.DAYS.between(todayDate, today).toInt()
        return if (diff > 0) diff else 0
    }

    /**
     * nextEpochMillis is set only together with next, and current is null only when no time
     * parsed.
     */
    data class CurrentNext(
        val current: PrayerType?,
        val next: PrayerType?,
        val nextEpochMillis: Long?
    )
}
