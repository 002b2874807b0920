package expo.modules.widgetbridge.widget

/** Sahur/iftar state for the Ramadan layouts. */
internal class RamadanState(
    val iftarMode: Boolean,
    val nextTargetEpoch: Long?,
    val sahurPast: Boolean,
    val iftarPast: Boolean,
)
