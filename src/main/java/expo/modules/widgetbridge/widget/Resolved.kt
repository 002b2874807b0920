/*
 * Bundles prayer times with the current and next prayer, next epoch, progress and urgency; isPast
 * ranks prayers by the declaration order of PrayerType, which visiblePrayers also follows.
 */
package expo.modules.widgetbridge.widget

import expo.modules.widgetbridge.data.PrayerTimes
import expo.modules.widgetbridge.data.PrayerType
import expo.modules.widgetbridge.data.UrgencyLevel

internal class Resolved(
    val times: PrayerTimes,
    val current: PrayerType?,
    val next: PrayerType,
    val nextEpoch: Long?,
    val progress: Float,
    val urgency: UrgencyLevel,
    val totalSec: Double = 0.0,
) {
    val visiblePrayers: List<PrayerType> get() = PrayerType.entries.toList()
    fun isPast(p: PrayerType): Boolean {
        // With no current prayer, nothing counts as past.
        val current = current ?: return false
        return p.ordinal < current.ordinal
    }
}
