/*
 * Drives the tasbih, dhikr and salawat widgets end to end. Counters are preset through
 * CounterStore and the widget is placed at 200×200. Tapping its first clickable must send Glance's
 * action-callback broadcast naming the matching action class. The redrawn texts must then show the
 * new count.
 */
package expo.modules.widgetbridge.widget

import androidx.glance.appwidget.GlanceAppWidgetReceiver
import expo.modules.widgetbridge.WidgetHost
import expo.modules.widgetbridge.data.CounterStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CounterWidgetsTest {
    private val context get() = WidgetHost.context

    @Before fun setUp() = WidgetHost.setUp()
    @After fun tearDown() = WidgetHost.tearDown()

    private fun shows(id: Int, expected: List<String>) = WidgetHost.waitForExactly(id, expected)

    /** Taps the widget and checks that Glance's click action runs [action]. */
    private fun tap(id: Int, action: Class<*>) {
        // WidgetHost.tap returns the Intent it sent, and this extra carries the name of the
        // callback class.
        val sent = WidgetHost.tap(WidgetHost.clickables(id).first())
        assertEquals(action.name, sent.getStringExtra("ActionCallbackBroadcastReceiver:callbackClass"))
    }

    private fun place(receiver: GlanceAppWidgetReceiver) = WidgetHost.place(receiver, 200, 200)

    @Test
    fun tespihCountsAndWrapsAtThirtyThree() {
        // Thirty-one preset taps plus two more cross the wrap at 33: 31 → 32 → 0. The round
        // counter "× 1" appears only once a round is complete.
        repeat(31) { CounterStore.incrementTasbih(context) }
        val id = place(TespihWidgetReceiver())
        shows(id, listOf("TESPIH", "31"))
        tap(id, IncrementTasbihAction::class.java)
        shows(id, listOf("TESPIH", "32"))
        tap(id, IncrementTasbihAction::class.java)
        shows(id, listOf("TESPIH", "0", "× 1"))
    }

    @Test
    fun dhikrShowsThePhraseAndWrapsAtItsTarget() {
        // With config (2, 2), the phrase shown is dhikrArabicTexts[2] and the target is 2. The
        // second tap therefore wraps to 0 and raises totalCompleted to 1.
        CounterStore.setDhikrConfig(context, 2, 2)
        val id = place(DhikrWidgetReceiver())
        val phrase = WidgetStrings.dhikrArabicTexts[2]
        shows(id, listOf("ZIKIR", phrase, "0", "/2"))
        tap(id, IncrementDhikrAction::class.java)
        shows(id, listOf("ZIKIR", phrase, "1", "/2"))
        tap(id, IncrementDhikrAction::class.java)
        shows(id, listOf("ZIKIR", phrase, "0", "/2"))
        assertEquals(1, CounterStore.loadDhikr(context).totalCompleted)
    }

    @Test
    fun salawatCountsAndAbbreviatesAboveNineHundredNinetyNine() {
        repeat(999) { CounterStore.incrementSalawat(context) }
        val id = place(SalawatWidgetReceiver())
        // The total appears twice, once in full and once in a short form. At 1000 the short form
        // becomes one decimal plus "K", and it is built with String.format so the separator
        // follows the default locale.
        shows(id, listOf("SALAVAT", "\uFDFA", "999", "999"))
        tap(id, IncrementSalawatAction::class.java)
        shows(id, listOf("SALAVAT", "\uFDFA", "1000", String.format("%.1fK", 1.0)))
    }
}
