// Stand-in for Expo's SplashScreenManager (expo-splash-screen), which is not served by Maven
// Central. It records the activity that registered; the real one shows the splash screen on it.
package expo.modules.splashscreen

import android.app.Activity

object SplashScreenManager {
  var registeredActivity: Activity? = null
    private set

  fun registerOnActivity(activity: Activity) {
    registeredActivity = activity
  }
}
