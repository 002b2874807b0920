/*
 * Checks under Robolectric, with native graphics so bitmaps hold real pixels, that resources and
 * manifest hold together. A drawn ring shows the widget colours where its arc and track fall. The
 * chronometer layout inflates as a countdown. Icons and strings resolve across the app and module
 * packages. The package manager finds the 22 widget receivers, an unexported alarm receiver, and
 * MainActivity for both the deep link and the launcher.
 */
package com.brivoria.android

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.RemoteViews
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.schedule.WidgetAlarmReceiver
import expo.modules.widgetbridge.widget.RingBitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AndroidFilesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val pm = context.packageManager

    @Test
    fun ringBitmapDrawsWithTheWidgetColours() {
        // 0.25 of the ring: the arc starts at 12 o'clock and reaches 3 o'clock.
        val bmp = RingBitmap.single(context, 40f, 6f, 0.25f, R.color.widget_green)
        val mid = bmp.width / 2
        // 4 dp in pixels keeps the probe points the same distance in from the bitmap edge at any
        // density; at density 2.0 it is 8 px.
        val edge = (context.resources.displayMetrics.density * 4).toInt()
        // The top edge just right of centre lies within the quarter from 12 to 3 o'clock, so it
        // takes the arc colour.
        assertEquals(context.getColor(R.color.widget_green), bmp.getPixel(mid + edge, edge))
        // The bottom centre, at 6 o'clock, is beyond the 0.25 sweep and shows the track colour.
        assertEquals(context.getColor(R.color.widget_track), bmp.getPixel(mid, bmp.height - 1 - edge))
    }

    @Test
    fun countdownLayoutInflatesWithTheChronometer() {
        val views = RemoteViews(context.packageName, R.layout.widget_chronometer)
        views.setChronometerCountDown(R.id.widget_chronometer, true)
        // The layout's root is the Chronometer itself, so apply returns it directly, carrying the
        // count-down flag set on the RemoteViews.
        val view = views.apply(context, FrameLayout(context))
        assertTrue(view is Chronometer)
        assertEquals(R.id.widget_chronometer, view.id)
        assertTrue((view as Chronometer).isCountDown)
    }

    @Test
    fun iconsAndStringsResolve() {
        val icon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_prayer_imsak)
        assertEquals(24, icon.width)
        assertNotNull(context.getDrawable(expo.modules.liveactivity.R.drawable.ic_la_notification))
        assertEquals("Tespih", context.getString(R.string.widget_tespih_label))
        assertEquals("Vakitler", context.getString(com.brivoria.android.R.string.app_name))
    }

    @Test
    fun androidFindsTheWidgetsTheAlarmReceiverAndTheDeepLinkTarget() {
        val receivers = pm.queryBroadcastReceivers(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName),
            PackageManager.GET_META_DATA,
        )
        // Every widget receiver answers APPWIDGET_UPDATE, so this counts the widgets; adding or
        // removing one changes this 22 and the list in StartExample.
        assertEquals(22, receivers.size)
        val tespih = receivers.single { it.activityInfo.name.endsWith(".TespihWidgetReceiver") }
        assertEquals(R.xml.tespih_widget_info, tespih.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
        // A set of 22 distinct provider XML ids means no two receivers share a provider info.
        assertEquals(22, receivers.map { it.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER) }.toSet().size)

        val alarm = pm.getReceiverInfo(ComponentName(context, WidgetAlarmReceiver::class.java), 0)
        // The test requires the alarm receiver to be unexported.
        assertEquals(false, alarm.exported)

        val deepLink = Intent(Intent.ACTION_VIEW, Uri.parse("ezanim://prayers")).setPackage(context.packageName)
        assertEquals(MainActivity::class.java.name, pm.resolveActivity(deepLink, 0)!!.activityInfo.name)
        val launcher = pm.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, launcher.component!!.className)
    }
}
