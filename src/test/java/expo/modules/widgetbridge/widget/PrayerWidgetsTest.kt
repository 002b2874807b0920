/*
 * Places each of the nine prayer-time widgets at a small and a large size. The stored payload has
 * times arranged around the real clock, so Öğle is current and İkindi comes next. show waits for
 * the chronometer when one is expected, then waits for the given texts, and checks the countdown
 * against İkindi's time. Tests for views without a chronometer clear countdownExpected before
 * calling show.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidgetReceiver
import expo.modules.widgetbridge.TestPayload
import expo.modules.widgetbridge.WidgetHost
import expo.modules.widgetbridge.data.WidgetDataStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The nine prayer-time widgets, placed as a launcher places them, at two size tiers each. */
@RunWith(RobolectricTestRunner::class)
class PrayerWidgetsTest {
    // Öğle is the current prayer, İkindi the next one, 30 minutes from now.
    private val times = TestPayload.timesAroundNow(nextIndex = 3, minutesToNext = 30)
    /**
     * The times depend on when the test runs, so expected strings are read from the generated
     * object by key.
     */
    private fun t(key: String) = times.getString(key)
    private val place = "Çankaya, Ankara"
    private val hijri = "10 Ramazan 1447"

    /**
     * Every test starts from the same stored payload, and the empty-state test overwrites it.
     */
    @Before fun setUp() {
        WidgetHost.setUp()
        WidgetDataStore.save(WidgetHost.context, TestPayload.payload(times).toString())
    }

    @After fun tearDown() = WidgetHost.tearDown()

    /**
     * Returns every rendered text, so callers can assert on the whole list or on texts that must
     * be absent.
     */
    private fun show(receiver: GlanceAppWidgetReceiver, widthDp: Int, heightDp: Int, vararg expected: String): List<String> {
        val id = WidgetHost.place(receiver, widthDp, heightDp)
        // The chronometer can appear after the first texts, so it is awaited before the countdown
        // is read.
        if (countdownExpected) WidgetHost.waitFor { WidgetHost.countdown(id) != null }
        val texts = WidgetHost.waitForTexts(id, *expected)
        if (countdownExpected) {
            // The chronometer counts down to the next prayer's time.
            val left = (TestPayload.epoch(t("ikindi")) - System.currentTimeMillis()) / 1000
            assertEquals(left.toDouble(), WidgetHost.countdown(id)!!.toDouble(), 20.0)
        }
        return texts
    }

    /**
     * JUnit creates a new instance for each test method, so every test starts with this flag set
     * to true.
     */
    private var countdownExpected = true

    @Test
    fun linearNamaz() {
        val xs = show(LinearNamazWidgetReceiver(), 100, 100)
        // At 100×100 the location is left out.
        assertFalse(xs.contains(place))
        show(LinearNamazWidgetReceiver(), 200, 200, place, hijri, "Öğle", "İkindi ${t("ikindi")}", t("imsak"))
    }

    @Test
    fun ciftVakit() {
        show(CiftVakitWidgetReceiver(), 100, 100, "İkindi", t("ikindi"))
        show(CiftVakitWidgetReceiver(), 300, 260, "Öğle", t("ogle"), "İkindi", t("ikindi"), place)
    }

    @Test
    fun nextPrayerPro() {
        show(NextPrayerProWidgetReceiver(), 150, 150, "SONRAKI", "İkindi")
        show(NextPrayerProWidgetReceiver(), 200, 200, "İkindi", t("ikindi"), place)
    }

    @Test
    fun vakitlerStrip() {
        countdownExpected = false
        val s = show(VakitlerStripWidgetReceiver(), 150, 150, t("imsak"), t("yatsi"))
        // The small strip shows exactly the six times in day order and nothing else.
        assertEquals(listOf("imsak", "gunes", "ogle", "ikindi", "aksam", "yatsi").map(::t), s)
        show(VakitlerStripWidgetReceiver(), 300, 260, place, hijri, "İms", "Yat", t("aksam"))
    }

    @Test
    fun heroPrayerStrip() {
        show(HeroPrayerStripWidgetReceiver(), 100, 100, "İkindi")
        show(HeroPrayerStripWidgetReceiver(), 200, 200, "İkindi", place, hijri, "Akş", t("aksam"))
    }

    @Test
    fun prayerRing() {
        show(PrayerRingWidgetReceiver(), 100, 100)
        show(PrayerRingWidgetReceiver(), 200, 200, "İkindi", place)
    }

    @Test
    fun boldNextPrayer() {
        show(BoldNextPrayerWidgetReceiver(), 150, 150, "İkindi")
        show(BoldNextPrayerWidgetReceiver(), 300, 260, "İkindi", place, hijri)
    }

    @Test
    fun boldPrayerGrid() {
        countdownExpected = false
        // The small grid shows only the next prayer's short label and its time.
        assertEquals(listOf("İk", t("ikindi")), show(BoldPrayerGridWidgetReceiver(), 100, 100, t("ikindi")))
        show(BoldPrayerGridWidgetReceiver(), 300, 260, place, hijri, "İm", t("imsak"), "Ya", t("yatsi"))
    }

    @Test
    fun vakitProgram() {
        // The flag is cleared only after the small view, so only the large program view is shown
        // without a chronometer.
        show(VakitProgramWidgetReceiver(), 100, 100, "İkindi")
        countdownExpected = false
        show(VakitProgramWidgetReceiver(), 300, 260, place, "İkindi", t("ikindi"), "Akşam", t("aksam"), "Yatsı", t("yatsi"))
    }

    @Test
    fun withNothingStoredTheWidgetsAskToOpenTheApp() {
        countdownExpected = false
        // An empty string loads as null, and the prompt then appears in the default Turkish.
        WidgetDataStore.save(WidgetHost.context, "")
        show(LinearNamazWidgetReceiver(), 200, 200, "Uygulamayı açın")
        // Stored but empty data keeps its own language.
        WidgetDataStore.save(WidgetHost.context, TestPayload.payload(times, language = "en") { put("lastUpdated", "") }.toString())
        // Only lastUpdated is emptied in an otherwise full payload, and that alone brings up the
        // prompt in the stored English.
        show(BoldNextPrayerWidgetReceiver(), 200, 200, "Open app")
    }
}
