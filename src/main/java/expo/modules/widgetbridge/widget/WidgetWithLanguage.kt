/*
 * Gives each subclass widget a language: Glance calls provideGlance, which reads the stored
 * payload once and composes the subclass's Content with that language at the widget's exact size.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore

/**
 * Base of the counter widgets: renders [Content] in the stored language, "tr" when nothing is
 * stored.
 */
abstract class WidgetWithLanguage : GlanceAppWidget() {
    override val sizeMode = SizeMode.Exact

    @Composable
    abstract fun Content(language: String)

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The language is read once per session, so a later save changes it only when Glance runs
        // provideGlance again.
        val language = WidgetDataStore.load(context)?.language ?: "tr"
        provideContent { Content(language) }
    }
}
