package expo.modules.widgetbridge.data

/** Günün Hadisi — Arapça alan opsiyonel. */
data class WidgetDailyHadith(
    val text: String,
    val source: String,
    val arabic: String?
)
