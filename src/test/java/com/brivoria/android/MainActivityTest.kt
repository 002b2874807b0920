/*
 * Drives MainActivity as Android would, resolving each intent through the package manager before
 * building the activity. It checks the splash registration, the Expo wrapper around a
 * Fabric-enabled delegate mounting "main", a widget tap landing on the deep-link route, and back
 * handling that differs at and below Android 11. The widget test shares WidgetHost, so it calls
 * setUp before placing and tearDown afterwards.
 */
package com.brivoria.android

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.TextView
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager
import expo.modules.widgetbridge.TestPayload
import expo.modules.widgetbridge.WidgetHost
import expo.modules.widgetbridge.data.WidgetDataStore
import expo.modules.widgetbridge.widget.PrayerRingWidgetReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Read through WidgetHost, so this test and the placed widgets use the same application.
     */
    private val context get() = WidgetHost.context

    /** Starts the activity that Android resolves for [intent], as Android would. */
    private fun launch(intent: Intent): MainActivity {
        // Asserting the resolved name first makes a manifest change that routes the intent
        // elsewhere fail here, instead of the test building MainActivity regardless.
        val info = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, info.name)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun launcher() = launch(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)

    @Test
    fun launchRegistersTheSplashAndMountsMainThroughTheExpoWrapperWithFabric() {
        val activity = launcher()
        assertSame(activity, SplashScreenManager.registeredActivity)
        val wrapper = activity.reactActivityDelegate as ReactActivityDelegateWrapper
        assertTrue(wrapper.isNewArchitectureEnabled)
        val inner = wrapper.delegate as DefaultReactActivityDelegate
        assertTrue(inner.isFabricEnabled)
        assertEquals("main", inner.mountedComponentName)
        assertEquals("main", (activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView).text)
    }

    @Test
    fun aWidgetTapOpensTheAppAtItsRoute() {
        WidgetHost.setUp()
        try {
            // nextIndex 3 makes ikindi the upcoming time; waiting until the widget shows İkindi
            // proves it drew from this payload.
            WidgetDataStore.save(context, TestPayload.payload(TestPayload.timesAroundNow(nextIndex = 3)).toString())
            val id = WidgetHost.place(PrayerRingWidgetReceiver(), 200, 200)
            WidgetHost.waitForTexts(id, "İkindi")
            WidgetHost.clickables(id).first().performClick()
            // The click starts an activity rather than sending a broadcast, so it is read from the
            // application's started-activity queue.
            val sent = shadowOf(WidgetHost.context as android.app.Application).nextStartedActivity
            assertEquals(Uri.parse("ezanim://prayers"), sent.data)
            assertEquals(context.packageName, sent.`package`)
            // Resolving the sent intent again proves the deep link reaches MainActivity with its
            // data intact.
            val activity = launch(sent)
            assertEquals(Uri.parse("ezanim://prayers"), activity.intent.data)
            assertEquals("main", activity.reactActivityDelegate.mountedComponentName)
        } finally {
            WidgetHost.tearDown()
        }
    }

    @Test
    fun backPressOnAndroid11AndLowerMovesTheTaskBack() {
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is a static shared by every test in the JVM, so the finally block restores it.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        try {
            val root = launcher()
            root.onBackPressed()
            // As task root on Android 11, the back press leaves the activity running instead of
            // finishing it.
            assertFalse(root.isFinishing)
            // An activity that is not its task's root cannot move the task back, so it finishes.
            val other = launcher()
            shadowOf(other).setIsTaskRoot(false)
            other.onBackPressed()
            assertTrue(other.isFinishing)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun backPressAboveAndroid11TakesTheDefault() {
        val activity = launcher()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
