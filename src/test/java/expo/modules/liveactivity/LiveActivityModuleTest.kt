/*
 * Calls the live-activity module's start, update and end functions and inspects what it posts
 * through Robolectric's NotificationManager shadow. Each kind has its own notification id (7001
 * prayer, 7002 iftar, 7003 cuma). An update re-posts under the same id, and endAllActivities
 * cancels all three. The title and text set at start survive an update, which changes only
 * progress and the end time.
 */
package expo.modules.liveactivity

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import expo.modules.kotlin.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveActivityModuleTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(NotificationManager::class.java)
    private val module = LiveActivityModule().apply { appContext = AppContext(context) }
    /**
     * End time in epoch seconds; the notification's when field holds it in milliseconds,
     * 1,900,000,000,000.
     */
    private val end = 1_900_000_000.0

    private fun posted(id: Int): Notification? = shadowOf(manager).getNotification(id)
    private fun Notification.title() = extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString()
    private fun Notification.text() = extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString()
    private fun Notification.progress() = extras.getInt(NotificationCompat.EXTRA_PROGRESS)

    /**
     * The title is the first argument, and the text joins the fifth, third and fourth as "Kalan ·
     * Öğle 13:05"; the sixth is the language and the last the end.
     */
    private fun startPrayer() = module.call(
        "startPrayerActivity", "Öğle vakti", "Ankara", "Öğle", "13:05", "Kalan", "tr", end,
    )

    @Test
    fun areActivitiesEnabledFollowsTheNotificationSetting() {
        assertEquals(true, module.call("areActivitiesEnabled"))
        shadowOf(manager).setNotificationsEnabled(false)
        assertEquals(false, module.call("areActivitiesEnabled"))
    }

    @Test
    fun startPrayerActivityPostsTheOngoingCountdown() {
        assertEquals("prayer", startPrayer())
        val n = posted(7001)!!
        assertEquals("Öğle vakti", n.title())
        assertEquals("Kalan · Öğle 13:05", n.text())
        assertEquals((end * 1000).toLong(), n.`when`)
        assertTrue(n.extras.getBoolean(NotificationCompat.EXTRA_SHOW_CHRONOMETER))
        assertTrue(n.extras.getBoolean(NotificationCompat.EXTRA_CHRONOMETER_COUNT_DOWN))
        // The ongoing flag keeps the notification in place while the countdown runs.
        assertTrue(n.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(100, n.extras.getInt(NotificationCompat.EXTRA_PROGRESS_MAX))
        // A freshly started prayer activity shows 0 of a 100 maximum.
        assertEquals(0, n.progress())
        assertEquals("prayer_live_activity", n.channelId)
    }

    @Test
    fun updatePrayerActivityKeepsTitleAndTextWithTheNewProgressAndEnd() {
        startPrayer()
        // Progress arrives as a fraction: 0.37 becomes 37 of 100.
        assertEquals(true, module.call("updatePrayerActivity", 0.37, end + 60))
        val n = posted(7001)!!
        assertEquals("Öğle vakti", n.title())
        assertEquals("Kalan · Öğle 13:05", n.text())
        assertEquals(37, n.progress())
        assertEquals(((end + 60) * 1000).toLong(), n.`when`)
    }

    @Test
    fun startIftarActivityUsesTheDeviceLanguageWithTurkishForAnUnknownOne() {
        assertEquals("iftar", module.call("startIftarActivity", "19:50", "04:30", 12, 30, "Ankara", end, "en"))
        // With "en" the title and text come out in English; an unknown language such as "ja" falls
        // back to the tr wording.
        assertEquals("Iftar · Ramadan 12/30", posted(7002)!!.title())
        assertEquals("Ankara · Iftar 19:50 · Suhoor 04:30", posted(7002)!!.text())
        module.call("startIftarActivity", "19:50", "04:30", 12, 30, "Ankara", end, "ja")
        assertEquals("İftar · Ramazan 12/30", posted(7002)!!.title())
    }

    @Test
    fun updateIftarActivityShowsTheElapsedShareAndEndsRemainingSecondsFromNow() {
        module.call("startIftarActivity", "19:50", "04:30", 12, 30, "Ankara", end, "tr")
        val before = System.currentTimeMillis()
        // With 1800 s remaining of 7200 s, the elapsed share is (7200 - 1800) / 7200 = 75 percent,
        // and the end moves to now plus 1800 s.
        assertEquals(true, module.call("updateIftarActivity", 1800.0, 7200.0, true))
        val n = posted(7002)!!
        assertEquals(75, n.progress())
        // A 2 s tolerance covers the time between reading the clock here and the module reading
        // it.
        assertEquals((before + 1_800_000).toDouble(), n.`when`.toDouble(), 2000.0)
        assertEquals("İftar · Ramazan 12/30", n.title())
    }

    @Test
    fun startCumaActivityHasNoProgressBar() {
        assertEquals("cuma", module.call("startCumaActivity", "13:15", "Kocatepe Camii", end, "de"))
        val n = posted(7003)!!
        assertEquals("Freitagsgebet · 13:15", n.title())
        assertEquals("Kocatepe Camii", n.text())
        // A maximum of 0 means this kind sets no progress bar.
        assertEquals(0, n.extras.getInt(NotificationCompat.EXTRA_PROGRESS_MAX))
    }

    @Test
    fun endAllActivitiesCancelsAllThree() {
        startPrayer()
        module.call("startIftarActivity", "19:50", "04:30", 12, 30, "Ankara", end, "tr")
        module.call("startCumaActivity", "13:15", "Kocatepe Camii", end, "tr")
        assertEquals(3, shadowOf(manager).allNotifications.size)
        assertEquals(true, module.call("endAllActivities"))
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    @Test
    fun nothingIsPostedWhileNotificationsAreOff() {
        shadowOf(manager).setNotificationsEnabled(false)
        // The start still returns its kind while notifications are off, though nothing is posted.
        assertEquals("prayer", startPrayer())
        assertNull(posted(7001))
        // A module with no AppContext returns null instead of a kind.
        assertNull(LiveActivityModule().call("startPrayerActivity", "a", "b", "c", "d", "e", "tr", end))
    }
}
