/*
 * Persists the widget's JSON payload and a separate tracking snapshot in one private
 * SharedPreferences file, and turns the payload into typed widget models. save stores the payload
 * as a raw string, and it is only parsed on read, so malformed data is kept but later loads as
 * null. markPrayer edits the stored payload in place and then rebuilds the snapshot from the same
 * tracking object, so both keys agree after it returns. Every write uses apply, so readers in the
 * process see the new value at once while the disk write finishes later.
 */
package expo.modules.widgetbridge.data

import android.content.Context
import android.content.SharedPreferences
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.json.JSONException
import org.json.JSONObject

object WidgetDataStore {
    /**
     * Both keys share this one preferences file, so clearing the file drops the payload and the
     * tracking snapshot together.
     */
    const val PREFS_NAME = "salahnow_widget"
    const val KEY_WIDGET_DATA = "widgetData"
    const val KEY_TRACKING_UPDATE = "widgetTrackingUpdate"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun save(context: Context, json: String) {
        prefs(context).edit().putString(KEY_WIDGET_DATA, json).apply()
    }

    /**
     * Returns null when nothing is stored or when parsing throws for any reason, including a
     * missing prayerTimes or location object, since parse reads those two with getJSONObject.
     */
    fun load(context: Context): WidgetSharedData? {
        val json = prefs(context).getString(KEY_WIDGET_DATA, null) ?: return null
        return try {
            parse(JSONObject(json))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Null when no snapshot has been written or after deleteTrackingUpdate; otherwise the last
     * string from writeTrackingUpdate, which markPrayer also calls.
     */
    fun readTrackingUpdate(context: Context): String? =
        prefs(context).getString(KEY_TRACKING_UPDATE, null)

    fun writeTrackingUpdate(context: Context, json: String) {
        prefs(context).edit().putString(KEY_TRACKING_UPDATE, json).apply()
    }

    fun deleteTrackingUpdate(context: Context) {
        prefs(context).edit().remove(KEY_TRACKING_UPDATE).apply()
    }

    @Throws(JSONException::class)
    fun markPrayer(context: Context, prayerKey: String): Boolean {
        val stored = prefs(context).getString(KEY_WIDGET_DATA, null) ?: return false
        val root = try {
            JSONObject(stored)
        } catch (e: Exception) {
            return false
        }
        // A missing tracking object is created here and attached to root below, so the first mark
        // also adds the tracking section to the payload.
        val tracking = root.optJSONObject("tracking") ?: JSONObject()
        if (tracking.optBoolean(prayerKey, false)) return false

        tracking.put(prayerKey, true)
        root.put("tracking", tracking)
        // nowIso is called again for the snapshot, so lastUpdated and updatedAt can differ by a
        // few milliseconds.
        root.put("lastUpdated", nowIso())

        prefs(context).edit().putString(KEY_WIDGET_DATA, root.toString()).apply()

        // Also write a tracking bridge update
        val bridge = JSONObject()
        // The snapshot copies only these five flags plus the stored streak, which passes through
        // unchanged. For example, stored tracking {ogle: true, streak: 3} with prayerKey aksam
        // gives imsak false, ogle true, ikindi false, aksam true, yatsi false and streak 3. A
        // prayerKey outside these five is saved in the payload but never appears in the snapshot.
        bridge.put("imsak", tracking.optBoolean("imsak", false))
        bridge.put("ogle", tracking.optBoolean("ogle", false))
        bridge.put("ikindi", tracking.optBoolean("ikindi", false))
        bridge.put("aksam", tracking.optBoolean("aksam", false))
        bridge.put("yatsi", tracking.optBoolean("yatsi", false))
        bridge.put("streak", tracking.optInt("streak", 0))
        bridge.put("updatedAt", nowIso())
        writeTrackingUpdate(context, bridge.toString())

        return true
    }

    /**
     * Without withZone the formatter cannot read date fields from an Instant and format throws;
     * pinning UTC also makes the literal Z suffix correct.
     */
    private fun nowIso(): String =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(ZoneOffset.UTC).format(Instant.now())

    /**
     * Only prayerTimes and location are required, and every other field falls back to a default or
     * null, so partial payloads still load.
     */
    private fun parse(root: JSONObject): WidgetSharedData {
        fun pt(o: JSONObject) = PrayerTimes(
            imsak = o.optString("imsak", ""),
            gunes = o.optString("gunes", ""),
            ogle = o.optString("ogle", ""),
            ikindi = o.optString("ikindi", ""),
            aksam = o.optString("aksam", ""),
            yatsi = o.optString("yatsi", ""),
        )

        fun loc(o: JSONObject) = WidgetLocation(
            city = o.optString("city", ""),
            district = if (o.isNull("district")) null else o.optString("district"),
            country = o.optString("country", ""),
            latitude = o.optDouble("latitude", 0.0),
            longitude = o.optDouble("longitude", 0.0),
            timezone = o.optString("timezone", "Europe/Istanbul"),
            locationId = if (!o.isNull("locationId")) o.optInt("locationId") else null,
        )

        fun parseVerse(o: JSONObject) = WidgetDailyVerse(
            surahId = o.optInt("surahId", 0),
            surahName = o.optString("surahName", ""),
            verseNumber = o.optInt("verseNumber", 0),
            arabic = o.optString("arabic", ""),
            translation = o.optString("translation", ""),
            reference = o.optString("reference", ""),
        )

        fun parseHadith(o: JSONObject) = WidgetDailyHadith(
            text = o.optString("text", ""),
            source = o.optString("source", ""),
            arabic = if (o.isNull("arabic")) null else o.optString("arabic").takeIf { it.isNotEmpty() },
        )

        fun parseEsma(o: JSONObject) = WidgetDailyEsma(
            arabic = o.optString("arabic", ""),
            transliteration = o.optString("transliteration", ""),
            meaning = o.optString("meaning", ""),
            order = o.optInt("order", 0),
        )

        fun parseDua(o: JSONObject) = WidgetDailyDua(
            title = o.optString("title", ""),
            arabic = o.optString("arabic", ""),
            transliteration = o.optString("transliteration", ""),
            meaning = o.optString("meaning", ""),
            category = o.optString("category", ""),
        )

        fun parseRamadan(o: JSONObject) = WidgetRamadanInfo(
            isRamadan = o.optBoolean("isRamadan", false),
            currentDay = if (o.isNull("currentDay")) null else o.optInt("currentDay"),
            totalDays = o.optInt("totalDays", 30),
            sahurTime = o.optString("sahurTime", ""),
            iftarTime = o.optString("iftarTime", ""),
            startDate = if (o.isNull("startDate")) null else o.optString("startDate").takeIf { it.isNotEmpty() },
        )

        fun parseHolyDay(o: JSONObject) = WidgetHolyDay(
            name = o.optString("name", ""),
            type = o.optString("type", "ozel"),
            gregorianDate = o.optString("gregorianDate", ""),
            daysUntil = o.optInt("daysUntil", 0),
        )

        return WidgetSharedData(
            prayerTimes = pt(root.getJSONObject("prayerTimes")),
            tomorrowPrayerTimes = root.optJSONObject("tomorrowPrayerTimes")?.let(::pt),
            weeklyPrayerTimes = root.optJSONArray("weeklyPrayerTimes")?.let { arr ->
                (0 until arr.length()).map { i -> pt(arr.getJSONObject(i)) }
            },
            location = loc(root.getJSONObject("location")),
            hijriDate = root.optString("hijriDate", ""),
            tracking = root.optJSONObject("tracking")?.let { t ->
                WidgetTracking(
                    imsak = t.optBoolean("imsak", false),
                    ogle = t.optBoolean("ogle", false),
                    ikindi = t.optBoolean("ikindi", false),
                    aksam = t.optBoolean("aksam", false),
                    yatsi = t.optBoolean("yatsi", false),
                    streak = t.optInt("streak", 0),
                )
            } ?: WidgetTracking.EMPTY,
            calculationMethod = root.optString("calculationMethod", "diyanet"),
            madhab = root.optString("madhab", "hanafi"),
            language = root.optString("language", "tr"),
            isRTL = root.optBoolean("isRTL", false),
            currentVakit = if (root.isNull("currentVakit")) null else root.optString("currentVakit"),
            lastUpdated = root.optString("lastUpdated", ""),
            todayDate = root.optString("todayDate", ""),
            appVersion = root.optString("appVersion", ""),
            dailyVerse = root.optJSONObject("dailyVerse")?.let(::parseVerse),
            dailyHadith = root.optJSONObject("dailyHadith")?.let(::parseHadith),
            dailyEsma = root.optJSONObject("dailyEsma")?.let(::parseEsma),
            dailyDua = root.optJSONObject("dailyDua")?.let(::parseDua),
            ramadan = root.optJSONObject("ramadan")?.let(::parseRamadan),
            holyDays = root.optJSONArray("holyDays")?.let { arr ->
                (0 until arr.length()).map { i -> parseHolyDay(arr.getJSONObject(i)) }
            },
        )
    }
}
