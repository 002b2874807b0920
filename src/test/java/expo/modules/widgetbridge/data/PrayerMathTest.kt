/*
 * Exercises the pure time arithmetic in PrayerMath with no Android runtime. It covers four things:
 * picking the current and next prayer from six "HH:mm" strings for an instant in a zone, the
 * clamped progress fraction, the urgency level from seconds left and span length, and the count of
 * local days since a stored date. Every instant comes from the at helper in a fixed zone, so
 * results do not depend on the machine's clock or default zone.
 */
package expo.modules.widgetbridge.data

import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PrayerMathTest {
    private val zone = ZoneId.of("Europe/Istanbul")
    /**
     * The six times rise in order through one day, in the same order as the PrayerType values
     * asserted below.
     */
    private val times = PrayerTimes("05:00", "06:30", "13:00", "16:30", "19:45", "21:15")

    /**
     * Builds epoch millis for a wall-clock time in Istanbul with the fixed +03:00 offset that
     * matches that zone in March.
     */
    private fun at(date: String, time: String) =
        ZonedDateTime.parse("${date}T$time:00+03:00[Europe/Istanbul]").toInstant().toEpochMilli()

    @Test
    fun currentAndNextFollowTheDay() {
        // At 14:00 the latest time already passed is 13:00, so Öğle is current. Next is the first
        // later time, 16:30, and its instant is returned as well.
        val midday = PrayerMath.currentAndNextPrayer(times, at("2026-03-10", "14:00"), zone)
        assertEquals(PrayerType.OGLE, midday.current)
        assertEquals(PrayerType.IKINDI, midday.next)
        assertEquals(at("2026-03-10", "16:30"), midday.nextEpochMillis)

        // Before the first prayer the last one of the list is current.
        val night = PrayerMath.currentAndNextPrayer(times, at("2026-03-10", "03:00"), zone)
        assertEquals(PrayerType.YATSI, night.current)
        assertEquals(PrayerType.IMSAK, night.next)

        // A prayer starting exactly now is current, not next.
        val exact = PrayerMath.currentAndNextPrayer(times, at("2026-03-10", "13:00"), zone)
        assertEquals(PrayerType.OGLE, exact.current)
        assertEquals(PrayerType.IKINDI, exact.next)

        // After 21:15 no later time remains that day. Next and its instant are then null rather
        // than rolling over to tomorrow's İmsak.
        val late = PrayerMath.currentAndNextPrayer(times, at("2026-03-10", "23:00"), zone)
        assertEquals(PrayerType.YATSI, late.current)
        assertNull(late.next)
        assertNull(late.nextEpochMillis)
    }

    @Test
    fun unparsableTimesAreSkipped() {
        // "13h00" does not parse and "25:00" is out of range, so both are dropped. At 14:00 the
        // latest valid past time is then 06:30 (Güneş) and the next valid one is 19:45 (Akşam).
        val broken = times.copy(ogle = "13h00", ikindi = "25:00")
        val r = PrayerMath.currentAndNextPrayer(broken, at("2026-03-10", "14:00"), zone)
        assertEquals(PrayerType.GUNES, r.current)
        assertEquals(PrayerType.AKSAM, r.next)
    }

    @Test
    fun progressIsClampedAndSafeOnEmptySpans() {
        // Progress is (now − start) / (end − start), here 250 / 1000 = 0.25, clamped to 0..1. An
        // end at or before the start yields 0 instead of a division by zero or a negative span.
        assertEquals(0.25, PrayerMath.progress(0, 1000, 250), 1e-9)
        assertEquals(0.0, PrayerMath.progress(0, 1000, -50), 1e-9)
        assertEquals(1.0, PrayerMath.progress(0, 1000, 5000), 1e-9)
        assertEquals(0.0, PrayerMath.progress(1000, 1000, 1000), 1e-9)
        assertEquals(0.0, PrayerMath.progress(2000, 1000, 1500), 1e-9)
    }

    @Test
    fun urgencyThresholdsScaleWithTheSpanWithinBounds() {
        // 3600 s: warning at 288 s, critical at 108 s.
        assertEquals(UrgencyLevel.NORMAL, PrayerMath.urgencyLevel(289.0, 3600.0))
        // The cut points are 8 % and 3 % of the span: 0.08 × 3600 = 288 and 0.03 × 3600 = 108. A
        // value equal to a cut point already counts as the more urgent level, and 0 seconds left
        // is COMPLETED.
        assertEquals(UrgencyLevel.WARNING, PrayerMath.urgencyLevel(288.0, 3600.0))
        assertEquals(UrgencyLevel.CRITICAL, PrayerMath.urgencyLevel(108.0, 3600.0))
        assertEquals(UrgencyLevel.COMPLETED, PrayerMath.urgencyLevel(0.0, 3600.0))
        // A day-long span caps them at 3600 s and 600 s.
        assertEquals(UrgencyLevel.NORMAL, PrayerMath.urgencyLevel(3601.0, 86400.0))
        assertEquals(UrgencyLevel.WARNING, PrayerMath.urgencyLevel(3600.0, 86400.0))
        assertEquals(UrgencyLevel.CRITICAL, PrayerMath.urgencyLevel(600.0, 86400.0))
        // A short span keeps the floors of 120 s and 60 s.
        assertEquals(UrgencyLevel.WARNING, PrayerMath.urgencyLevel(120.0, 600.0))
        assertEquals(UrgencyLevel.CRITICAL, PrayerMath.urgencyLevel(60.0, 600.0))
    }

    @Test
    fun dayShiftCountsLocalDaysAndNeverGoesNegative() {
        // 00:30 on 12 March at +03:00 is 21:30 on 11 March in UTC, which the last assertion
        // depends on.
        val now = at("2026-03-12", "00:30")
        // 10 March to 12 March is two local days. The same day or a future date gives 0.
        assertEquals(2, PrayerMath.dayShift("2026-03-10", now, zone))
        assertEquals(0, PrayerMath.dayShift("2026-03-12", now, zone))
        assertEquals(0, PrayerMath.dayShift("2026-03-15", now, zone))
        // "2026-02-30" is not a real date and "10.03.2026" is not ISO format; both give 0 instead
        // of throwing.
        assertEquals(0, PrayerMath.dayShift("2026-02-30", now, zone))
        assertEquals(0, PrayerMath.dayShift("10.03.2026", now, zone))
        // 00:30 in Istanbul is still the previous day in UTC: the stored zone decides.
        assertEquals(1, PrayerMath.dayShift("2026-03-11", now, zone))
    }
}
