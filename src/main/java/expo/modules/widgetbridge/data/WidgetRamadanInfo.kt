package expo.modules.widgetbridge.data

/**
 * Ramazan bilgisi
 */
data class WidgetRamadanInfo(
    val isRamadan: Boolean,
    val currentDay: Int?,
    val totalDays: Int,
    val sahurTime: String,
    val iftarTime: String,
    val startDate: String?
)
