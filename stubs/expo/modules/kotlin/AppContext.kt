// Stand-in for Expo's AppContext (expo-modules-core): what the host hands a module. Here it only
// carries the Android context that the React Native host would give.
package expo.modules.kotlin

import android.content.Context

class AppContext(val reactContext: Context?)
