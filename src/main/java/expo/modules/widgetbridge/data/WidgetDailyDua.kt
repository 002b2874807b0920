package expo.modules.widgetbridge.data

/** Günün Duası. */
data class WidgetDailyDua(
    val title: String,
    val arabic: String,
    val transliteration: String,
    val meaning: String,
    val category: String
)
