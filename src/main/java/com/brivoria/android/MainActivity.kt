package com.brivoria.android

import android.os.Build
import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager

class MainActivity : ReactActivity() {

  /**
   * Registers Expo's splash screen with this activity before it is created.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    SplashScreenManager.registerOnActivity(this)
    // The saved instance state is intentionally not passed on.
    super.onCreate(null)
  }

  /**
   * Tells `ReactActivityDelegate` which component to mount as the React Native
   * root view.
   */
  override fun getMainComponentName(): String = "main"

  /**
   * Wraps the default React activity delegate in Expo's delegate wrapper.
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
    ReactActivityDelegateWrapper(
      this,
      true,
      object : DefaultReactActivityDelegate(
        this,
        mainComponentName,
        DefaultNewArchitectureEntryPoint.fabricEnabled
      ) {}
    )

  /**
   * On Android 11 and lower the task is moved to the background instead of
   * finishing the activity, when that is possible.
   */
  override fun invokeDefaultOnBackPressed() {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      // With false, the task is moved only if this activity is its root; otherwise the call
      // returns false and normal back handling finishes the activity.
      if (!moveTaskToBack(false)) {
        super.invokeDefaultOnBackPressed()
      }
      return
    }
    super.invokeDefaultOnBackPressed()
  }
}
