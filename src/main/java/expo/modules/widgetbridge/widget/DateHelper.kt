/*
 * Maps app language codes to Java locales and formats dates with them: a Gregorian day plus short
 * month from dash-separated strings, relative-day labels from WidgetStrings, and Hijri parts from
 * a LocalDate. Unknown languages fall back to English through locale.
 */
package expo.modules.widgetbridge.widget

import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.util.Locale

/** Per-locale Gregorian/Hijri formatting. */
object DateHelper {

  private val localeMap = mapOf(
    "tr" to "tr",
    "en" to "en",
    "ar" to "ar",
    "id" to "in", // Java locale codes: use "in" for Indonesian
    "ur" to "ur",
    "bn" to "bn",
    "fr" to "fr",
    "ms" to "ms",
    "de" to "de",
    "fa" to "fa",
  )

  /** Gregorian day + short month, e.g. "7 May". Null for malformed dates. */
  fun dateParts(dateString: String, language: String): String? {
    val parts = dateString.split("-")
    // Any other shape, e.g. "5-7", yields null.
    if (parts.size != 3) return null
    val y = parts[0].toIntOrNull() ?: return null
    val m = parts[1].toIntOrNull() ?: return null
    // The day is printed from this int, so "07" shows as 7.
    val d = parts[2].toIntOrNull() ?: return null
    // LocalDate.of throws for values such as month 13, which becomes null.
    return try {
      val date = LocalDate.of(y, m, d)
      val fmt = DateTimeFormatter.ofPattern("MMM", locale(language))
      "$d ${date.format(fmt)}"
    } catch (_: Exception) {
      null
    }
  }

  /** Localized "Today"/"Tomorrow"/"N days left" */
  fun daysText(daysUntil: Int, language: String): String = when (daysUntil) {
    // Negative counts reach else, e.g. -2 gives "-2" plus the daysLeft text.
    0 -> WidgetStrings.s("today", language)
    1 -> WidgetStrings.s("tomorrow", language)
    else -> "$daysUntil ${WidgetStrings.s("daysLeft", language)}"
  }

  fun hijri(localDate: LocalDate, language: String): Hijri {
    val h = HijrahDate.from(localDate)
    val loc = locale(language)
    val dom = h.get(ChronoField.DAY_OF_MONTH)
    val monthName = h.format(DateTimeFormatter.ofPattern("MMMM", loc))
    val year = h.get(ChronoField.YEAR)
    return Hijri(dom, monthName, year)
  }

  /**
   * An unmapped language, e.g. "xx", gives Locale("en").
   */
  fun locale(language: String): Locale = Locale(localeMap[language] ?: "en")

  data class Hijri(val day: Int, val monthName: String, val year: Int)
}
