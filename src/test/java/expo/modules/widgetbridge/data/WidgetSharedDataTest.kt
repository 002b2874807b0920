/*
 * Tests how WidgetSharedData chooses a day's prayer times from the stored date, the local date of
 * a given instant, and the optional tomorrow and weekly lists. The stored day is 2026-03-10, and
 * the weekly entries cover the following days in order. The data counts as stale once no stored
 * list covers the current day. The class is built directly with no Android runtime.
 */
package expo.modules.widgetbridge.data

import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class WidgetSharedDataTest {
    /**
     * The days differ only in their imsak string, and assertSame checks that the exact stored
     * instance is returned.
     */
    private fun day(h: String) = PrayerTimes("05:0$h", "06:30", "13:00", "16:30", "19:45", "21:15")
    private val today = day("0")
    private val tomorrow = day("1")
    private val weekly = listOf(day("2"), day("3"), day("4"))

    private fun data(weekly: List<PrayerTimes>?, tomorrow: PrayerTimes? = this.tomorrow) = WidgetSharedData(
        prayerTimes = today, tomorrowPrayerTimes = tomorrow, weeklyPrayerTimes = weekly,
        location = WidgetLocation("Ankara", null, "TR", 0.0, 0.0, "Europe/Istanbul", null),
        hijriDate = "", tracking = WidgetTracking.EMPTY, calculationMethod = "", madhab = "",
        language = "tr", isRTL = false, currentVakit = null, lastUpdated = "x",
        todayDate = "2026-03-10", appVersion = "",
    )

    /**
     * Local noon keeps each instant well inside its calendar day.
     */
    private fun on(date: String) =
        ZonedDateTime.parse("${date}T12:00:00+03:00[Europe/Istanbul]").toInstant().toEpochMilli()

    @Test
    fun effectiveTimesFollowTheDaysSinceTheStoredDate() {
        val d = data(weekly)
        // A shift of 0 days gives prayerTimes and a shift of n gives weekly[n − 1]. So 11 March
        // gives weekly[0] and 12 March gives weekly[1].
        assertSame(today, d.effectivePrayerTimes(on("2026-03-10")))
        assertSame(weekly[0], d.effectivePrayerTimes(on("2026-03-11")))
        assertSame(weekly[1], d.effectivePrayerTimes(on("2026-03-12")))
        // Past the weekly list the stored day's times are reused.
        assertSame(today, d.effectivePrayerTimes(on("2026-03-20")))
        // Without a weekly list every shift falls back to the stored day's times.
        assertSame(today, data(null).effectivePrayerTimes(on("2026-03-12")))
    }

    @Test
    fun tomorrowsTimesComeFromTheWeeklyListFirst() {
        // For tomorrow, a shift of n uses weekly[n]. A shift of 2 gives weekly[2], and a shift of
        // 3 runs past the list and gives null. Without a list, only shift 0 uses
        // tomorrowPrayerTimes.
        assertSame(weekly[0], data(weekly).effectiveTomorrowPrayerTimes(on("2026-03-10")))
        assertSame(weekly[2], data(weekly).effectiveTomorrowPrayerTimes(on("2026-03-12")))
        assertNull(data(weekly).effectiveTomorrowPrayerTimes(on("2026-03-13")))
        assertSame(tomorrow, data(null).effectiveTomorrowPrayerTimes(on("2026-03-10")))
        assertNull(data(null).effectiveTomorrowPrayerTimes(on("2026-03-11")))
    }

    @Test
    fun staleOncePastEveryStoredDay() {
        // Without a weekly list the data is stale from the next day. With three weekly entries it
        // covers up to 13 March (shift 3) and is stale from 14 March.
        assertFalse(data(null).isStale(on("2026-03-10")))
        assertTrue(data(null).isStale(on("2026-03-11")))
        assertFalse(data(weekly).isStale(on("2026-03-13")))
        assertTrue(data(weekly).isStale(on("2026-03-14")))
    }

    @Test
    fun displayNameAndZone() {
        val d = data(null)
        // displayName is "district, city" when the district is non-empty, and only the city when
        // it is null or empty.
        assertEquals("Ankara", d.location.displayName)
        assertEquals("Çankaya, Ankara", d.location.copy(district = "Çankaya").displayName)
        assertEquals("Ankara", d.location.copy(district = "").displayName)
        // An unknown zone id falls back to the system default instead of throwing.
        assertEquals(java.time.ZoneId.systemDefault(), d.copy(location = d.location.copy(timezone = "Nowhere/City")).zoneId())
    }
}
