/*
 * Holds the six daily times as unparsed strings. time looks up one time by type, and ordered lists
 * all six in a fixed order that PrayerMath treats as chronological.
 */
package expo.modules.widgetbridge.data

data class PrayerTimes(
    val imsak: String,
    val gunes: String,
    val ogle: String,
    val ikindi: String,
    val aksam: String,
    val yatsi: String
) {
    fun time(type: PrayerType): String = when (type) {
        PrayerType.IMSAK -> imsak
        PrayerType.GUNES -> gunes
        PrayerType.OGLE -> ogle
        PrayerType.IKINDI -> ikindi
        PrayerType.AKSAM -> aksam
        PrayerType.YATSI -> yatsi
    }

    fun ordered(): List<Pair<PrayerType, String>> = listOf(
        PrayerType.IMSAK to imsak,
        PrayerType.GUNES to gunes,
        PrayerType.OGLE to ogle,
        PrayerType.IKINDI to ikindi,
        PrayerType.AKSAM to aksam,
        PrayerType.YATSI to yatsi
    )
}
