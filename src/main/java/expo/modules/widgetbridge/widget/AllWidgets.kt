/*
 * Gathers the data-driven widget types in one list and refreshes them all, which is what
 * WidgetAlarmReceiver calls when an alarm fires.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget

/**
 * Tum data-driven widget instance'lari icin ortak refresh.
 */
object AllWidgets {
    /**
     * New instances are built on each call, and a widget left out of this list is never refreshed
     * by the alarm path.
     */
    fun dataDriven(): List<GlanceAppWidget> = listOf(
        LinearNamazWidget(),
        CiftVakitWidget(),
        NextPrayerProWidget(),
        VakitlerStripWidget(),
        HeroPrayerStripWidget(),
        PrayerRingWidget(),
        BoldNextPrayerWidget(),
        NamazTakipWidget(),
        IbadeRingWidget(),
        GunlukAyetWidget(),
        GunlukHadisWidget(),
        GunlukEsmaWidget(),
        GunlukDuaWidget(),
        DiniGunlerWidget(),
        HijriTakvimWidget(),
        CountdownWidget(),
        OrucTakipWidget(),
        BoldPrayerGridWidget(),
        VakitProgramWidget()
    )

    /**
     * Widgets refresh one after another in list order; an exception from one stops the loop for
     * those after it.
     */
    suspend fun refreshAll(context: Context) {
        dataDriven().forEach { refreshInteractive(context, it) }
    }
}
