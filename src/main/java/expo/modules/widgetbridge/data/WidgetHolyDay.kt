/*
 * Describes one upcoming holy day with its date and remaining-day count.
 */
package expo.modules.widgetbridge.data

data class WidgetHolyDay(
    val name: String,
    val type: String,
    val gregorianDate: String,
    val daysUntil: Int,
)
