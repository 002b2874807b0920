/*
 * Exercises the widget bridge from JS-style calls down to the stored payload, the exact alarm that
 * PrayerUpdateScheduler sets, and the placed widgets that a reload or an alarm redraws. WidgetHost
 * is set up before each test and torn down after it. Exact alarms are allowed unless a test turns
 * them off. A new sync replaces the earlier alarm, so each test reads the next alarm to see which
 * threshold was chosen.
 */
package expo.modules.widgetbridge

import android.app.AlarmManager
import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import expo.modules.kotlin.AppContext
import expo.modules.widgetbridge.data.WidgetDataStore
import expo.modules.widgetbridge.schedule.PrayerUpdateScheduler
import expo.modules.widgetbridge.schedule.WidgetAlarmReceiver
import expo.modules.widgetbridge.widget.NextPrayerProWidget
import expo.modules.widgetbridge.widget.NextPrayerProWidgetReceiver
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class WidgetBridgeModuleTest {
    private val context: Context get() = WidgetHost.context
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    /**
     * The module's AppContext is the same application WidgetHost uses, so stored data and alarms
     * are visible to both.
     */
    private val module = WidgetBridgeModule().apply { appContext = AppContext(WidgetHost.context) }

    @Before fun setUp() {
        WidgetHost.setUp()
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    @After fun tearDown() = WidgetHost.tearDown()

    private fun epoch(hhmm: String) = TestPayload.epoch(hhmm)

    /**
     * Serialises the full payload to a string, as the JS side passes it, and returns the call's
     * result.
     */
    private fun sync(times: JSONObject): Any? = module.call("syncWidgetData", TestPayload.payload(times).toString())

    @Test
    fun isAvailable() {
        assertEquals(true, module.call("isAvailable"))
    }

    @Test
    fun syncStoresThePayloadAndSetsTheExactAlarmAtTheNearestThreshold() {
        // The next prayer is 30 min away in a 60 min span: warning 288 s before it, reminder 108 s.
        val times = TestPayload.timesAroundNow(nextIndex = 3, minutesToNext = 30)
        assertEquals(true, sync(times))

        assertEquals("Ankara", WidgetDataStore.load(context)!!.location.city)
        val alarm = alarms.peekNextScheduledAlarm()!!
        // For example, with ikindi at 12:30 the alarm falls 288,000 ms before that instant, at
        // 12:25:12.
        assertEquals(epoch(times.getString("ikindi")) - 288_000, alarm.triggerAtMs)
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.windowLengthMs)
        // The alarm may fire while the device idles.
        assertTrue(alarm.isAllowWhileIdle)
        // The alarm's PendingIntent targets WidgetAlarmReceiver, whose delivery the last test
        // shows redrawing and rescheduling.
        assertEquals(WidgetAlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun thresholdsAlreadyPastAreDropped() {
        // 4 min away: the warning point (288 s before) is past, the reminder (108 s) is next.
        val times = TestPayload.timesAroundNow(nextIndex = 2, minutesToNext = 4)
        sync(times)
        // With ogle at 12:04 and now about noon, the warning point 11:59:12 is past, leaving the
        // reminder at 12:02:12.
        assertEquals(epoch(times.getString("ogle")) - 108_000, alarms.peekNextScheduledAlarm()!!.triggerAtMs)

        // Under a minute away: both thresholds are past, the prayer time itself is next. (Times
        // have minute precision, so this starts early enough in a minute to stay ahead of now.)
        while (java.time.LocalTime.now().second > 50) Thread.sleep(200)
        val soon = TestPayload.timesAroundNow(nextIndex = 2, minutesToNext = 1)
        sync(soon)
        // The second sync replaced the earlier alarm rather than adding one.
        assertEquals(1, alarms.scheduledAlarms.size)
        assertEquals(epoch(soon.getString("ogle")), alarms.peekNextScheduledAlarm()!!.triggerAtMs)
    }

    @Test
    fun withoutExactAlarmPermissionTheAlarmIsInexact() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        sync(TestPayload.timesAroundNow(nextIndex = 3))
        val alarm = alarms.peekNextScheduledAlarm()!!
        // Without the permission the alarm has a window instead of an exact time, yet it may still
        // fire while idle.
        assertTrue(alarm.windowLengthMs != ShadowAlarmManager.WINDOW_EXACT)
        assertTrue(alarm.isAllowWhileIdle)
    }

    @Test
    fun theAlarmIsCancelledWhenThereIsNothingToCountTo() {
        sync(TestPayload.timesAroundNow(nextIndex = 3))
        assertEquals(1, alarms.scheduledAlarms.size)

        // Every prayer of today is past and tomorrow's imsak cannot be read.
        val past = TestPayload.timesAroundNow(nextIndex = 6).put("imsak", "--:--")
        // The sync still succeeds; only the alarm is dropped.
        assertEquals(true, sync(past))
        assertTrue(alarms.scheduledAlarms.isEmpty())

        sync(TestPayload.timesAroundNow(nextIndex = 3))
        WidgetDataStore.save(context, "")
        PrayerUpdateScheduler.scheduleNext(context)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun withoutAContextNothingRuns() {
        val detached = WidgetBridgeModule()
        // A module with no AppContext refuses every call with false or null, and nothing reaches
        // storage.
        assertEquals(false, detached.call("syncWidgetData", TestPayload.payload().toString()))
        assertNull(WidgetDataStore.load(context))
        assertNull(detached.call("readWidgetTrackingUpdate"))
        assertEquals(false, detached.call("deleteWidgetTrackingUpdate"))
        assertEquals(false, detached.call("reloadAllWidgets"))
    }

    @Test
    fun readAndDeleteTheTrackingEntryThatAToggleWrote() {
        assertNull(module.call("readWidgetTrackingUpdate"))
        sync(TestPayload.timesAroundNow(nextIndex = 3))
        // Writes straight to storage, so the read below sees the entry without any widget being
        // placed.
        WidgetDataStore.markPrayer(context, "aksam")
        assertTrue(JSONObject(module.call("readWidgetTrackingUpdate") as String).getBoolean("aksam"))
        // Deleting returns true and clears the entry, so the next read is null again.
        assertEquals(true, module.call("deleteWidgetTrackingUpdate"))
        assertNull(module.call("readWidgetTrackingUpdate"))
    }

    @Test
    fun reloadAllWidgetsRedrawsThePlacedWidgetsThenReschedules() {
        sync(TestPayload.timesAroundNow(nextIndex = 3))
        val id = WidgetHost.place(NextPrayerProWidgetReceiver(), 250, 250)
        WidgetHost.waitForTexts(id, "Çankaya, Ankara")
        // Cancelling first means the one alarm asserted at the end can only have come from the
        // reload.
        PrayerUpdateScheduler.cancel(context)

        // New data stored without the bridge: only the reload makes the widget show it.
        WidgetDataStore.save(context, TestPayload.payload(TestPayload.timesAroundNow(nextIndex = 3)) {
            put("location", JSONObject().put("city", "Konya").put("timezone", TestPayload.zone.id))
        }.toString())
        // The reload runs through WidgetHost.run, off the main thread with the looper pumped, as
        // Glance's update calls need.
        assertEquals(true, WidgetHost.run { module.call("reloadAllWidgets") })

        WidgetHost.waitForTexts(id, "Konya")
        val glanceId = GlanceAppWidgetManager(context).getGlanceIdBy(id)
        val state: Preferences = WidgetHost.run {
            getAppWidgetState(context, PreferencesGlanceStateDefinition, glanceId)
        }
        // The reload left refresh_tick at 1 in this widget's Glance state, showing it wrote that
        // state once.
        assertEquals(1, state[intPreferencesKey("refresh_tick")])
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    @Test
    fun theAlarmRedrawsAllWidgetsAndSetsTheNextAlarm() {
        sync(TestPayload.timesAroundNow(nextIndex = 3))
        val id = WidgetHost.place(NextPrayerProWidgetReceiver(), 250, 250)
        WidgetHost.waitForTexts(id, "Çankaya, Ankara")
        // get, unlike peek, removes the alarm from the schedule as firing it would, so the list is
        // empty afterwards.
        val fired = alarms.getNextScheduledAlarm()!!
        assertTrue(alarms.scheduledAlarms.isEmpty())

        val next = TestPayload.timesAroundNow(nextIndex = 4, minutesToNext = 45)
        WidgetDataStore.save(context, TestPayload.payload(next) {
            put("location", JSONObject().put("city", "Bursa").put("timezone", TestPayload.zone.id))
        }.toString())
        // Delivers the very intent the alarm carried to a fresh receiver, with the PendingResult
        // that goAsync needs.
        WidgetHost.deliver(WidgetAlarmReceiver(), shadowOf(fired.operation).savedIntent)

        WidgetHost.waitForTexts(id, "Bursa")
        WidgetHost.waitFor { alarms.scheduledAlarms.size == 1 }
        // With aksam 45 minutes ahead, the new alarm lands 288 s before it, so the receiver
        // rescheduled from the newly saved data.
        assertEquals(epoch(next.getString("aksam")) - 288_000, alarms.peekNextScheduledAlarm()!!.triggerAtMs)
    }
}
