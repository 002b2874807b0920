// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the app is built with the new
// architecture, so fabric is on.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  /**
   * Fixed true here; React Native's starts false until load() runs.
   */
  @JvmStatic
  val fabricEnabled: Boolean = true
}
