/*
 * Declares four ordered states, PASSED through FUTURE, whose ordinals follow this order.
 */
package expo.modules.widgetbridge.widget

internal enum class StripState { PASSED, ACTIVE, NEXT, FUTURE }
