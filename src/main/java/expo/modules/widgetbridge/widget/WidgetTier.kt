package expo.modules.widgetbridge.widget

/**
 * Size tiers used to map a widget's size into a layout.
 */
enum class WidgetTier { XS, S, M, L }
