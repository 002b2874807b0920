/*
 * Carries one daily verse's Arabic text, translation and reference as parsed for the widget.
 */
package expo.modules.widgetbridge.data

data class WidgetDailyVerse(
    val surahId: Int,
    val surahName: String,
    val verseNumber: Int,
    val arabic: String,
    val translation: String,
    val reference: String,
)
