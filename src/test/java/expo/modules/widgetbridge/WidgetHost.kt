/*
 * Plays the launcher for the widget tests. It binds a widget id to a receiver's provider at a
 * fixed size and delivers the update broadcast itself. It pumps Robolectric's main looper in step
 * with real time, so Glance's background work and the main thread both advance. Every wait goes
 * through waitFor, which fails after a wall-clock limit. setUp must run before a widget is placed
 * and tearDown after, since both reset WorkManager's static instances.
 */
package expo.modules.widgetbridge

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.TextView
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBroadcastPendingResult

/**
 * The launcher's part, under Robolectric: places widgets as bound app widgets with their provider
 * info and size, hands each receiver its APPWIDGET_UPDATE, and pumps the main looper while
 * Glance's session draws them into the views that AppWidgetManager holds.
 */
object WidgetHost {
    /**
     * Read fresh on each access, so it follows the application of the running test.
     */
    val context: Context get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(context)

    /** Glance keeps each widget's state for the whole JVM by id, so ids are never reused. */
    private var nextId = 1000

    fun setUp() {
        // The statics are cleared first, because WorkManager.initialize refuses to run again while
        // an instance is set.
        clearWorkManager()
        // The process that Robolectric reports is taken as WorkManager's main process.
        WorkManager.initialize(context, Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build())
    }

    fun tearDown() {
        // Cancelling, waiting on the result, then pumping lets running work stop before the
        // statics are dropped.
        WorkManager.getInstance(context).cancelAllWork().result.get()
        pump(200)
        clearWorkManager()
    }

    private fun clearWorkManager() {
        for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    /** Places a widget of [receiver]'s provider at the given size and sends it its first update. */
    fun place(receiver: GlanceAppWidgetReceiver, widthDp: Int, heightDp: Int): Int {
        val id = nextId++
        shadowOf(manager).addBoundWidget(id, AppWidgetProviderInfo().apply {
            provider = ComponentName(context, receiver.javaClass)
        })
        // Minimum and maximum are set equal, so the widget has one exact size in dp.
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
        val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
        // The receiver records its widget class for Glance asynchronously; a refresh finds the
        // widget only once that is done. Glance launches that record beside the update, and
        // goAsync cancels both when the update returns, so now and then the record is lost until
        // the receiver's next update. A launcher sends updates again; so does this one, each time
        // the widget is not listed after a short wait, within the same overall time limit.
        val glance = GlanceAppWidgetManager(context)
        // Uses this object's run, so the suspend lookup of Glance ids happens off the main thread
        // while the looper is pumped.
        val listed = { run { glance.getGlanceIds(receiver.glanceAppWidget.javaClass) }.any { glance.getAppWidgetId(it) == id } }
        val end = System.currentTimeMillis() + 20_000
        deliver(receiver, update)
        // Each wait lasts at most 3 s, or less near the 20 s limit; a timeout from waitFor is
        // caught and triggers another update.
        while (runCatching { waitFor(minOf(3_000, end - System.currentTimeMillis()), listed) }.isFailure) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the widget" }
            deliver(receiver, update)
        }
        return id
    }

    /** Delivers [intent] to this one receiver instance, with the PendingResult that goAsync needs. */
    fun deliver(receiver: BroadcastReceiver, intent: Intent) {
        val create = ShadowBroadcastPendingResult::class.java.getDeclaredMethod(
            "create", Int::class.java, String::class.java, Bundle::class.java, Boolean::class.java,
        ).apply { isAccessible = true }
        // The PendingResult comes from a private factory in Robolectric's shadow, reached by
        // reflection; setting it gives the receiver's goAsync a result it can finish.
        receiver.setPendingResult(create.invoke(null, 0, "", Bundle(), false) as BroadcastReceiver.PendingResult)
        // onReceive runs on the calling thread; work the receiver launches advances only with
        // later pumps.
        receiver.onReceive(context, intent)
    }

    fun view(id: Int): View? = shadowOf(manager).getViewFor(id)

    /** Every text the widget's views show, in layout order. */
    fun texts(id: Int): List<String> = all(view(id)).filterIsInstance<TextView>().map { it.text.toString() }

    /** The widget's views that carry a click action, in layout order. */
    fun clickables(id: Int): List<View> = all(view(id)).filter { it.hasOnClickListeners() }

    private fun all(v: View?): List<View> = when {
        // An invisible view hides its whole subtree, so texts and clickables list only what is
        // shown.
        v == null || v.visibility != View.VISIBLE -> emptyList()
        // Depth-first, parent before children, which yields the layout order the callers rely on.
        v is ViewGroup -> listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) }
        else -> listOf(v)
    }

    /** Taps [v] as the launcher would and returns the broadcast that its click action sent. */
    fun tap(v: View): Intent {
        v.performClick()
        return shadowOf(context as Application).broadcastIntents.last()
    }

    /** The seconds left that the widget's countdown chronometer shows ("m:ss" or "h:mm:ss"). */
    fun countdown(id: Int): Long? = all(view(id)).filterIsInstance<Chronometer>().firstOrNull()?.text?.toString()
        ?.split(":")?.fold(0L) { total, part -> total * 60 + part.toLong() }

    /** Pumps the main looper until [done] holds, or fails after [timeoutMs] of wall time. */
    fun waitFor(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // done is checked before each pump, so a condition that already holds returns without
        // pumping.
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the widget" }
            pump(50)
        }
    }

    /** Waits until the widget shows exactly [expected], and fails showing what it does show. */
    fun waitForExactly(id: Int, expected: List<String>) {
        // A timeout is swallowed so that the assertion below reports expected against actual texts
        // instead of a bare timeout.
        runCatching { waitFor { texts(id) == expected } }
        org.junit.Assert.assertEquals(expected, texts(id))
    }

    /** Waits until the widget shows every one of [expected] (each a substring of some text). */
    fun waitForTexts(id: Int, vararg expected: String): List<String> {
        // Each expected string may match inside any shown text, so "Ankara" matches "Çankaya,
        // Ankara".
        val shown = { texts(id).let { t -> expected.all { e -> t.any { it.contains(e) } } } }
        runCatching { waitFor(done = shown) }
        check(shown()) { "widget $id shows ${texts(id)}, not all of ${expected.toList()}" }
        return texts(id)
    }

    fun pump(wallMs: Long) {
        val start = System.currentTimeMillis()
        // The real sleep lets background threads progress. The looper is then idled for the time
        // that actually passed, so main-thread tasks fall due at wall-clock pace.
        Thread.sleep(wallMs)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - start))
    }

    /** Runs a suspend call off the main thread (as Glance needs) while the main looper is pumped. */
    fun <T> run(block: suspend () -> T): T {
        var result: Result<T>? = null
        // Any exception from the block is caught into result and rethrown by getOrThrow on the
        // calling thread.
        val worker = Thread { result = runCatching { runBlocking(Dispatchers.IO) { block() } } }
        worker.start()
        // The calling thread pumps the main looper until the worker ends, so main-thread work the
        // block waits on can run.
        waitFor { !worker.isAlive }
        return result!!.getOrThrow()
    }
}
