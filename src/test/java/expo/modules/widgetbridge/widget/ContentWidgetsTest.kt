/*
 * Renders the content widgets that are not prayer-time widgets through WidgetHost, which places a
 * Glance receiver at a size in dp and waits for its rendered texts. Each test first stores a
 * payload built by TestPayload with extra fields from the store helper. It then places the widget
 * at a small and a large size and compares the visible texts. The expected lists therefore also
 * fix which fields each size leaves out. setUp and tearDown surround every test with WidgetHost's
 * own setup and cleanup.
 */
package expo.modules.widgetbridge.widget

import expo.modules.widgetbridge.TestPayload
import expo.modules.widgetbridge.WidgetHost
import expo.modules.widgetbridge.data.WidgetDataStore
import java.time.LocalDate
import java.time.LocalTime
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentWidgetsTest {
    @Before fun setUp() = WidgetHost.setUp()
    @After fun tearDown() = WidgetHost.tearDown()

    /**
     * The lambda runs with the payload JSONObject as its receiver, so each put adds a top-level
     * field before the payload is saved.
     */
    private fun store(extra: JSONObject.() -> Unit) =
        WidgetDataStore.save(WidgetHost.context, TestPayload.payload(extra = extra).toString())

    /**
     * waitForExactly compares the whole list of texts in order, so any extra, missing or reordered
     * text fails the test.
     */
    private fun shows(widthDp: Int, heightDp: Int, receiver: androidx.glance.appwidget.GlanceAppWidgetReceiver, expected: List<String>) {
        val id = WidgetHost.place(receiver, widthDp, heightDp)
        WidgetHost.waitForExactly(id, expected)
    }

    private fun holyDay(name: String, type: String, date: String, days: Int) =
        JSONObject().put("name", name).put("type", type).put("gregorianDate", date).put("daysUntil", days)

    @Test
    fun gunlukAyet() {
        store { put("dailyVerse", JSONObject().put("arabic", "ARABIC").put("translation", "Meal").put("reference", "Bakara 2:255")) }
        // At 100×100 the translation is dropped. At 200×200 it appears between the Arabic text and
        // the reference.
        shows(100, 100, GunlukAyetWidgetReceiver(), listOf("ARABIC", "Bakara 2:255"))
        shows(200, 200, GunlukAyetWidgetReceiver(), listOf("ARABIC", "Meal", "Bakara 2:255"))
    }

    @Test
    fun gunlukHadis() {
        store { put("dailyHadith", JSONObject().put("text", "Metin").put("source", "Buhari").put("arabic", "ARABIC")) }
        // At 150×150 the Arabic text and the source are left out.
        shows(150, 150, GunlukHadisWidgetReceiver(), listOf("GÜNÜN HADISI", "Metin"))
        shows(200, 200, GunlukHadisWidgetReceiver(), listOf("GÜNÜN HADISI", "ARABIC", "Metin", "Buhari"))
    }

    @Test
    fun gunlukEsma() {
        store { put("dailyEsma", JSONObject().put("arabic", "ARABIC").put("transliteration", "Er-Rahman").put("meaning", "Merhametli").put("order", 1)) }
        shows(100, 100, GunlukEsmaWidgetReceiver(), listOf("#1", "ARABIC"))
        shows(200, 200, GunlukEsmaWidgetReceiver(), listOf("#1", "ARABIC", "Er-Rahman", "Merhametli"))
    }

    @Test
    fun gunlukDua() {
        store {
            put("dailyDua", JSONObject().put("title", "Sabah duası").put("arabic", "ARABIC")
                .put("transliteration", "Rabbena").put("meaning", "Rabbimiz").put("category", "sabah"))
        }
        // The small dua view shows only the title and the transliteration. The large view puts the
        // title last, after the Arabic text and the meaning.
        shows(100, 100, GunlukDuaWidgetReceiver(), listOf("Sabah duası", "Rabbena"))
        shows(200, 200, GunlukDuaWidgetReceiver(), listOf("ARABIC", "Rabbena", "Rabbimiz", "Sabah duası"))
    }

    @Test
    fun diniGunlerListsTheUpcomingDays() {
        store { put("holyDays", TestPayload.array(holyDay("Kadir Gecesi", "kandil", "2026-03-16", 6), holyDay("Bayram", "bayram", "2026-03-20", 10))) }
        // The small view shows a single day. The large view lists both days in stored order, with
        // the date shown as day and short month ("16 Mar") and daysUntil shown as "N gün".
        shows(100, 100, DiniGunlerWidgetReceiver(), listOf("Kadir Gecesi", "6 gün"))
        shows(200, 200, DiniGunlerWidgetReceiver(),
            listOf("YAKLAŞAN DINI GÜNLER", "Kadir Gecesi", "16 Mar", "6 gün", "Bayram", "20 Mar", "10 gün"))
    }

    @Test
    fun countdownCountsToTheNearestHolyDay() {
        // The later day is stored first, yet Kadir Gecesi at 6 days is shown, so the widget picks
        // the smallest daysUntil rather than the first entry. The next payload shows that
        // daysUntil 0 turns into "Bugün".
        store { put("holyDays", TestPayload.array(holyDay("Bayram", "bayram", "2026-03-20", 10), holyDay("Kadir Gecesi", "kandil", "2026-03-16", 6))) }
        shows(200, 200, CountdownWidgetReceiver(), listOf("6", "gün", "Kadir Gecesi", "16 Mar"))
        store { put("holyDays", TestPayload.array(holyDay("Kadir Gecesi", "kandil", "2026-03-16", 0))) }
        shows(100, 100, CountdownWidgetReceiver(), listOf("Bugün"))
    }

    @Test
    fun hijriTakvimShowsTheHijriDateOfTheLocalDay() {
        store {}
        // The expected values come from HijrahDate for today in TestPayload.zone, so the test
        // follows the real clock. texts[1] is checked against the Hijri day of the month.
        val today = LocalDate.now(TestPayload.zone)
        val hijri = HijrahDate.from(today)
        val id = WidgetHost.place(HijriTakvimWidgetReceiver(), 200, 200)
        val month = DateTimeFormatter.ofPattern("MMMM", java.util.Locale("tr")).format(hijri)
        val texts = WidgetHost.waitForTexts(id, month, "${hijri.get(ChronoField.YEAR)}")
        assertEquals("${hijri.get(ChronoField.DAY_OF_MONTH)}", texts[1])
    }

    @Test
    fun orucTakipCountsToIftarThenToSahur() {
        // Times are set relative to the real clock. An iftar two hours ahead makes the widget
        // count down to iftar. An iftar one hour past makes it count toward sahur at 04:30 the
        // next day.
        val now = LocalTime.now(TestPayload.zone)
        fun ramadan(iftar: LocalTime) = store {
            put("ramadan", JSONObject().put("isRamadan", true).put("currentDay", 10).put("totalDays", 30)
                .put("sahurTime", "04:30").put("iftarTime", iftar.format(DateTimeFormatter.ofPattern("HH:mm"))))
        }
        val iftar = now.plusHours(2)
        ramadan(iftar)
        var id = WidgetHost.place(OrucTakipWidgetReceiver(), 150, 150)
        WidgetHost.waitForTexts(id, "RAMAZAN · 10/30", "İftar'a Kalan")
        // Expected seconds are the iftar epoch minus now, and the 20-second tolerance absorbs the
        // delay before the chronometer is read.
        val toIftar = (TestPayload.epoch(iftar.format(DateTimeFormatter.ofPattern("HH:mm"))) - System.currentTimeMillis()) / 1000
        assertEquals(toIftar.toDouble(), WidgetHost.countdown(id)!!.toDouble(), 20.0)

        ramadan(now.minusHours(1))
        // A newly placed widget renders from the payload just stored.
        id = WidgetHost.place(OrucTakipWidgetReceiver(), 150, 150)
        WidgetHost.waitForTexts(id, "Sahur'a Kalan")
        val toSahur = (TestPayload.epoch("04:30", LocalDate.now(TestPayload.zone).plusDays(1)) - System.currentTimeMillis()) / 1000
        assertEquals(toSahur.toDouble(), WidgetHost.countdown(id)!!.toDouble(), 20.0)

        // With isRamadan false, "Ramazan değil" replaces the countdown.
        store { put("ramadan", JSONObject().put("isRamadan", false)) }
        shows(150, 150, OrucTakipWidgetReceiver(), listOf("Ramazan değil"))
    }
}
