package expo.modules.widgetbridge.data

/** Günün Esması. */
data class WidgetDailyEsma(
    val arabic: String,
    val transliteration: String,
    val meaning: String,
    val order: Int
)
