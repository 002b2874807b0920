/*
 * Tests the round trip of WidgetDataStore's JSON string through save and load, with Robolectric
 * providing the context that holds the storage. load parses the string into WidgetSharedData,
 * fills defaults for absent fields and turns JSON nulls and empty strings into null. It returns
 * null when nothing usable is stored. markPrayer edits the stored tracking and also writes a
 * separate tracking-update entry, which readTrackingUpdate reads and deleteTrackingUpdate removes.
 */
package expo.modules.widgetbridge.data

import android.content.Context
import expo.modules.widgetbridge.TestPayload
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WidgetDataStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun parseFillsDefaultsAndReadsNestedContent() {
        // Only times, a city and a few sections are given. The asserts show the defaults: language
        // "tr", timezone "Europe/Istanbul", WidgetTracking.EMPTY and a ramadan totalDays of 30. A
        // JSON null district and an empty arabic string both load as null, and a holy day without
        // a type gets "ozel".
        WidgetDataStore.save(context, JSONObject()
            .put("prayerTimes", TestPayload.times("05:10", "06:40", "13:05", "16:35", "19:50", "21:20"))
            .put("location", JSONObject().put("city", "Ankara").put("district", JSONObject.NULL))
            .put("weeklyPrayerTimes", TestPayload.array(TestPayload.times("1", "2", "3", "4", "5", "6")))
            .put("dailyHadith", JSONObject().put("text", "t").put("arabic", ""))
            .put("ramadan", JSONObject().put("isRamadan", true).put("currentDay", JSONObject.NULL))
            .put("holyDays", TestPayload.array(JSONObject().put("name", "Kandil")))
            .toString())
        val d = WidgetDataStore.load(context)!!
        assertEquals("13:05", d.prayerTimes.ogle)
        assertEquals("6", d.weeklyPrayerTimes!![0].yatsi)
        assertNull(d.location.district)
        assertEquals("Europe/Istanbul", d.location.timezone)
        assertEquals("tr", d.language)
        assertEquals(WidgetTracking.EMPTY, d.tracking)
        // isEmpty is true even though prayer times are present, so times alone do not make the
        // data non-empty.
        assertTrue(d.isEmpty)
        assertNull(d.dailyHadith!!.arabic)
        assertNull(d.ramadan!!.currentDay)
        assertEquals(30, d.ramadan!!.totalDays)
        assertEquals("ozel", d.holyDays!![0].type)
        assertNull(d.dailyVerse)
    }

    @Test
    fun loadGivesNullForMissingOrBrokenData() {
        // Nothing saved, text that is not JSON, and valid JSON without prayerTimes all load as
        // null. Callers therefore get either a fully parsed object or null.
        assertNull(WidgetDataStore.load(context))
        WidgetDataStore.save(context, "{not json")
        assertNull(WidgetDataStore.load(context))
        WidgetDataStore.save(context, JSONObject().put("location", JSONObject()).toString())
        assertNull(WidgetDataStore.load(context))
    }

    @Test
    fun markPrayerSetsTrackingOnceAndWritesTheBridgeEntry() {
        // With nothing stored there is nothing to mark, so markPrayer returns false and writes
        // nothing.
        assertFalse(WidgetDataStore.markPrayer(context, "ogle"))
        WidgetDataStore.save(context, TestPayload.payload(tracking = JSONObject().put("imsak", true).put("streak", 4)).toString())

        // Marking ogle keeps the stored imsak mark and the streak of 4, which gives two completed
        // prayers. The bridge entry repeats all five flags and the streak, and updatedAt is UTC
        // ISO-8601 with milliseconds.
        assertTrue(WidgetDataStore.markPrayer(context, "ogle"))
        val stored = WidgetDataStore.load(context)!!
        assertTrue(stored.tracking.imsak && stored.tracking.ogle)
        assertEquals(2, stored.tracking.completedCount)
        val bridge = JSONObject(WidgetDataStore.readTrackingUpdate(context)!!)
        assertTrue(bridge.getBoolean("ogle"))
        assertFalse(bridge.getBoolean("aksam"))
        assertEquals(4, bridge.getInt("streak"))
        assertTrue(bridge.getString("updatedAt").matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d\.\d{3}Z""")))

        // A prayer already marked changes nothing.
        WidgetDataStore.deleteTrackingUpdate(context)
        // The entry was deleted just before this call. The missing entry afterwards shows that a
        // second mark of the same prayer writes nothing and returns false.
        assertFalse(WidgetDataStore.markPrayer(context, "ogle"))
        assertNull(WidgetDataStore.readTrackingUpdate(context))
    }

    @Test
    fun markPrayerAddsTrackingWhenAbsent() {
        // The payload is saved without a tracking argument, and markPrayer still creates the
        // tracking and marks the prayer.
        WidgetDataStore.save(context, TestPayload.payload().toString())
        assertTrue(WidgetDataStore.markPrayer(context, "yatsi"))
        assertTrue(WidgetDataStore.load(context)!!.tracking.yatsi)
    }
}
