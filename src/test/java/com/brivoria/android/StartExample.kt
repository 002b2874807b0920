/*
 * Runs the whole start path once and prints each step instead of asserting: the activity launch,
 * module creation, the payload sync with its resulting alarm, and every widget's drawn texts.
 * State passes through shared storage, so the order matters: the sync comes before any widget is
 * placed, so each first draw reads the stored payload.
 */
package com.brivoria.android

import android.app.AlarmManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import expo.modules.fusedorientation.FusedOrientationModule
import expo.modules.kotlin.AppContext
import expo.modules.liveactivity.LiveActivityModule
import expo.modules.splashscreen.SplashScreenManager
import expo.modules.widgetbridge.WidgetBridgeModule
import expo.modules.widgetbridge.WidgetHost
import expo.modules.widgetbridge.widget.*
import java.io.File
import java.time.Instant
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * README's start example, under Robolectric. It does the hosts' part and no more: Android
 * launches MainActivity, the JS side creates the three Expo modules and calls syncWidgetData with
 * the payload in `example/widget-data.json` (or the file given as -Dpayload=PATH), and the
 * launcher places each of the 22 widgets. It prints what happened and what each widget shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    /**
     * One receiver per widget, the same 22 that AndroidFilesTest finds answering APPWIDGET_UPDATE.
     */
    private val receivers: List<GlanceAppWidgetReceiver> = listOf(
        LinearNamazWidgetReceiver(), CiftVakitWidgetReceiver(), NextPrayerProWidgetReceiver(),
        VakitlerStripWidgetReceiver(), HeroPrayerStripWidgetReceiver(), PrayerRingWidgetReceiver(),
        BoldNextPrayerWidgetReceiver(), BoldPrayerGridWidgetReceiver(), VakitProgramWidgetReceiver(),
        NamazTakipWidgetReceiver(), IbadeRingWidgetReceiver(), GunlukAyetWidgetReceiver(),
        GunlukHadisWidgetReceiver(), GunlukEsmaWidgetReceiver(), GunlukDuaWidgetReceiver(),
        DiniGunlerWidgetReceiver(), CountdownWidgetReceiver(), HijriTakvimWidgetReceiver(),
        OrucTakipWidgetReceiver(), TespihWidgetReceiver(), DhikrWidgetReceiver(), SalawatWidgetReceiver(),
    )

    @Test
    fun start() {
        val context = WidgetHost.context
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        println("1. Android launched ${activity.javaClass.simpleName}: splash registered " +
            "${SplashScreenManager.registeredActivity === activity}, React root component " +
            "\"${activity.reactActivityDelegate.mountedComponentName}\" mounted")

        val modules = listOf(WidgetBridgeModule(), LiveActivityModule(), FusedOrientationModule())
        // Each module gets an AppContext before any call; a WidgetBridgeModule without one returns
        // false from syncWidgetData.
        modules.forEach { it.appContext = AppContext(context) }
        println("2. JS created ${modules.joinToString { it.definition().name }}")

        // A relative path is resolved against the working directory of the test run.
        val file = File(System.getProperty("payload") ?: "example/widget-data.json")
        // modules[0] is the WidgetBridgeModule; the JSON text is passed as a string, as the JS
        // side sends it.
        val synced = modules[0].call("syncWidgetData", file.readText())
        // peek leaves the alarm scheduled; null means nothing was scheduled and is printed as
        // none.
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()
        println("3. syncWidgetData(${file.path}) returned $synced; next widget update alarm: " +
            (alarm?.let { Instant.ofEpochMilli(it.triggerAtMs).toString() } ?: "none"))

        WidgetHost.setUp()
        println("4. The launcher placed the 22 widgets (250 x 250 dp):")
        for (receiver in receivers) {
            val id = WidgetHost.place(receiver, 250, 250)
            // Waiting for a view, then pumping 300 ms more, lets a session still composing finish
            // before its texts are read.
            WidgetHost.waitFor { WidgetHost.view(id) != null }
            WidgetHost.pump(300)
            // For example, TespihWidgetReceiver prints as TespihWidget.
            val name = receiver.javaClass.simpleName.removeSuffix("Receiver")
            println("   $name: ${WidgetHost.texts(id).joinToString(" | ")}")
        }
        WidgetHost.tearDown()
    }
}
