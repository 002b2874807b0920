/*
 * Handles a tap that marks one prayer. The key is read from the action parameters, the store
 * records it, and five prayer widgets are then refreshed in turn.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import expo.modules.widgetbridge.data.WidgetDataStore

/**
 * Bir vakti kılındı işaretler. [prayerKeyParam] ile vakit adını alır,
 * WidgetDataStore'a yazar, tüm namaz widget'larını günceller.
 */
class TogglePrayerAction : ActionCallback {

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        // A tap without the key exits silently, writing nothing and refreshing nothing.
        val prayerKey = parameters[prayerKeyParam] ?: return
        // A false result from markPrayer ends the call before any refresh, so widgets are redrawn
        // only after a successful write.
        if (!WidgetDataStore.markPrayer(context, prayerKey)) return
        refreshInteractive(context, NamazTakipWidget())
        refreshInteractive(context, IbadeRingWidget())
        refreshInteractive(context, NextPrayerProWidget())
        refreshInteractive(context, VakitlerStripWidget())
        refreshInteractive(context, HeroPrayerStripWidget())
    }

    companion object {
        /**
         * The name must match the key that callers put into the parameters, or the lookup above
         * returns null.
         */
        val prayerKeyParam = ActionParameters.Key<String>("prayerKey")
    }
}
