/*
 * The declaration order matches PrayerTimes.ordered, giving the daily sequence.
 */
package expo.modules.widgetbridge.data

enum class PrayerType { IMSAK, GUNES, OGLE, IKINDI, AKSAM, YATSI }
