/*
 * Covers the prayer-tracking widgets. store saves a payload with a streak of 5 and the named
 * prayers marked done. The widgets are placed at several sizes and their complete text lists are
 * checked. The last test taps one prayer's check and verifies several results: the broadcast, the
 * stored tracking, the tracking-update entry, and a redraw of a second, separately placed widget.
 */
package expo.modules.widgetbridge.widget

import expo.modules.widgetbridge.TestPayload
import expo.modules.widgetbridge.WidgetHost
import expo.modules.widgetbridge.data.WidgetDataStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackingWidgetsTest {
    /**
     * With nextIndex 3, İkindi is the next prayer.
     */
    private val times = TestPayload.timesAroundNow(nextIndex = 3)
    private fun t(key: String) = times.getString(key)

    @Before fun setUp() = WidgetHost.setUp()
    @After fun tearDown() = WidgetHost.tearDown()

    private fun store(vararg done: String) {
        // Prayers not listed are left out of the tracking object rather than set to false.
        val tracking = JSONObject().put("streak", 5)
        done.forEach { tracking.put(it, true) }
        WidgetDataStore.save(WidgetHost.context, TestPayload.payload(times, tracking = tracking).toString())
    }

    private fun shows(id: Int, expected: List<String>) = WidgetHost.waitForExactly(id, expected)

    @Test
    fun namazTakipShowsTheRingTheStreakAndARowPerPrayer() {
        store("imsak", "ogle")
        val m = WidgetHost.place(NamazTakipWidgetReceiver(), 200, 200)
        // The order is streak, completed count, "/5", then a short label and a time for each
        // prayer. Güneş has no row, so there are five rows.
        shows(m, listOf("5", "2", "/5", "İms", t("imsak"), "Öğl", t("ogle"), "İki", t("ikindi"), "Akş", t("aksam"), "Yat", t("yatsi")))
        // S has room for one row: the first prayer not done yet. XS shows the ring alone.
        shows(WidgetHost.place(NamazTakipWidgetReceiver(), 150, 150), listOf("2", "/5", "İki", t("ikindi")))
        shows(WidgetHost.place(NamazTakipWidgetReceiver(), 100, 100), listOf("2", "/5"))
    }

    @Test
    fun ibadeRingShowsItsRingsAndTheCount() {
        store("imsak", "ogle", "aksam")
        // The count is completed prayers over five, and the larger size adds the title.
        shows(WidgetHost.place(IbadeRingWidgetReceiver(), 150, 150), listOf("3/5"))
        shows(WidgetHost.place(IbadeRingWidgetReceiver(), 200, 200), listOf("3/5", "İbadet Halkaları"))
    }

    @Test
    fun tappingAPrayersCheckMarksItAndRedrawsThePrayerWidgets() {
        store("imsak")
        val takip = WidgetHost.place(NamazTakipWidgetReceiver(), 200, 200)
        val ring = WidgetHost.place(IbadeRingWidgetReceiver(), 200, 200)
        WidgetHost.waitForTexts(takip, "İms")
        WidgetHost.waitForTexts(ring, "1/5")

        // The first clickable is the whole widget (open the app); then one check per prayer row.
        val checks = WidgetHost.clickables(takip).drop(1)
        assertEquals(5, checks.size)
        // Güneş has no row, so checks[3] is the Akşam row, and its broadcast carries prayerKey
        // "aksam" in the parameters bundle.
        val sent = WidgetHost.tap(checks[3])
        assertEquals(TogglePrayerAction::class.java.name, sent.getStringExtra("ActionCallbackBroadcastReceiver:callbackClass"))
        assertEquals("aksam", sent.getBundleExtra("ActionCallbackBroadcastReceiver:parameters")!!.getString("prayerKey"))

        // The separately placed ring also redraws, from 1/5 to 2/5, and the tapped widget's
        // completed count becomes 2.
        WidgetHost.waitForTexts(ring, "2/5")
        WidgetHost.waitFor { WidgetHost.texts(takip).take(3) == listOf("5", "2", "/5") }
        assertTrue(WidgetDataStore.load(WidgetHost.context)!!.tracking.aksam)
        val entry = JSONObject(WidgetDataStore.readTrackingUpdate(WidgetHost.context)!!)
        // The entry holds the full tracking state, not just the prayer that was tapped.
        assertTrue(entry.getBoolean("imsak") && entry.getBoolean("aksam") && !entry.getBoolean("ogle"))

        // A prayer already marked changes nothing.
        WidgetDataStore.deleteTrackingUpdate(WidgetHost.context)
        // This taps İmsak, which is already marked. Nothing visible changes, so the test pumps 1.5
        // s of work before checking that no entry was written.
        WidgetHost.tap(WidgetHost.clickables(takip).drop(1)[0])
        WidgetHost.pump(1500)
        assertNull(WidgetDataStore.readTrackingUpdate(WidgetHost.context))
    }
}
