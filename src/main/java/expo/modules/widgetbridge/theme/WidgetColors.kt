/*
 * Holds the widget palette as Glance ColorProviders backed by color resource ids, shared by every
 * widget that imports it. It also maps each urgency level to the tint that the rings and icons
 * use, so that choice is made in one place.
 */
package expo.modules.widgetbridge.theme

import androidx.glance.unit.ColorProvider
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.UrgencyLevel

/**
 * Glance ColorProvider singleton'lari.
 * Hepsi @ColorRes referansi.
 */
object WidgetColors {
    val tint = ColorProvider(R.color.widget_tint)
    val red = ColorProvider(R.color.widget_red)
    val orange = ColorProvider(R.color.widget_orange)
    val green = ColorProvider(R.color.widget_green)

    val textPrimary = ColorProvider(R.color.widget_text_primary)
    val textSecondary = ColorProvider(R.color.widget_text_secondary)
    val textTertiary = ColorProvider(R.color.widget_text_tertiary)

    val track = ColorProvider(R.color.widget_track)
    val highlightFill = ColorProvider(R.color.widget_highlight_fill)

    val purple = ColorProvider(R.color.widget_purple)
    val yellow = ColorProvider(R.color.widget_yellow)
    val indigo = ColorProvider(R.color.widget_indigo)

    /**
     * The when lists every UrgencyLevel with no else branch, so adding a level fails to compile
     * until it is given a color here.
     */
    fun urgencyTint(level: UrgencyLevel): ColorProvider = when (level) {
        UrgencyLevel.NORMAL -> tint
        UrgencyLevel.WARNING -> orange
        UrgencyLevel.CRITICAL -> red
        UrgencyLevel.COMPLETED -> green
    }
}
