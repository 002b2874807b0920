/*
 * Builds the JSON payloads the widget tests store and sync, placing prayer times relative to the
 * current moment in a synthetic zone. The zone's offset is noon minus the current UTC minute, so
 * at 09:30 UTC it is +02:30, and it always stays within ±12 hours. timesAroundNow and epoch both
 * use that zone, so times written into a payload agree with the instants the tests expect.
 */
package expo.modules.widgetbridge

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject

/** Builds widgetData payloads in the shape that the JS app sends to syncWidgetData. */
object TestPayload {
    /** A fixed offset in which it is about noon when the tests start, so no times wrap past midnight. */
    val zone: ZoneId = ZoneOffset.ofTotalSeconds(
        (12 * 60 - LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60) * 60,
    )
    private val hm = DateTimeFormatter.ofPattern("HH:mm")

    fun times(vararg hhmm: String) = JSONObject().apply {
        // Keys are filled in this order, so the six arguments must follow it; fewer than six
        // throws on the missing index.
        listOf("imsak", "gunes", "ogle", "ikindi", "aksam", "yatsi").forEachIndexed { i, k -> put(k, hhmm[i]) }
    }

    /** Today's six times, spaced [stepMinutes] apart around now so that [nextIndex] is the next prayer. */
    fun timesAroundNow(nextIndex: Int, minutesToNext: Long = 30, stepMinutes: Long = 60): JSONObject {
        val now = LocalTime.now(zone)
        val next = now.plusMinutes(minutesToNext)
        // At 12:00 with nextIndex 3 and the defaults, next is 12:30 and the times run 09:30,
        // 10:30, 11:30, 12:30, 13:30, 14:30; nextIndex 6 puts all six before now.
        return times(*Array(6) { i -> next.plusMinutes((i - nextIndex) * stepMinutes).format(hm) })
    }

    /** The epoch milliseconds of [hhmm] on [date] (today by default) in the payload's zone. */
    fun epoch(hhmm: String, date: LocalDate = LocalDate.now(zone)): Long =
        LocalTime.parse(hhmm).atDate(date).atZone(zone).toInstant().toEpochMilli()

    fun today(): String = LocalDate.now(zone).toString()

    fun payload(
        prayerTimes: JSONObject = times("05:10", "06:40", "13:05", "16:35", "19:50", "21:20"),
        language: String = "tr",
        tracking: JSONObject? = null,
        extra: JSONObject.() -> Unit = {},
    ): JSONObject = JSONObject().apply {
        put("prayerTimes", prayerTimes)
        put("location", JSONObject().put("city", "Ankara").put("district", "Çankaya")
            .put("country", "TR").put("timezone", zone.id))
        put("hijriDate", "10 Ramazan 1447")
        put("language", language)
        put("lastUpdated", "2026-03-10T08:00:00.000Z")
        put("todayDate", today())
        if (tracking != null) put("tracking", tracking)
        extra()
    }

    fun array(vararg items: JSONObject) = JSONArray().apply { items.forEach { put(it) } }
}
