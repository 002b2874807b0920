/*
 * Records which of the five daily prayers are marked done, plus a streak count.
 */
package expo.modules.widgetbridge.data

data class WidgetTracking(
    val imsak: Boolean,
    val ogle: Boolean,
    val ikindi: Boolean,
    val aksam: Boolean,
    val yatsi: Boolean,
    val streak: Int
) {
    /**
     * Counts the true flags, so the result ranges from 0 to 5.
     */
    val completedCount: Int
        get() = listOf(imsak, ogle, ikindi, aksam, yatsi).count { it }

    companion object {
        val EMPTY = WidgetTracking(false, false, false, false, false, 0)
    }
}
