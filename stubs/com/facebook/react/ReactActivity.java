// Stand-in for React Native's ReactActivity (com.facebook.react:react-android), whose native
// libraries cannot load here. It hands the activity's life cycle and back presses to the delegate,
// as React Native does; the delegate stand-in shows the mounted component instead of running JS.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * Only onCreate and back presses reach the delegate here; React Native's ReactActivity also
 * forwards onResume, onPause and onDestroy.
 */
public abstract class ReactActivity extends Activity {
  private final ReactActivityDelegate mDelegate;

  protected ReactActivity() {
    mDelegate = createReactActivityDelegate();
  }

  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  public ReactActivityDelegate getReactActivityDelegate() {
    return mDelegate;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDelegate.onCreate(savedInstanceState);
  }

  @Override
  public void onBackPressed() {
    if (!mDelegate.onBackPressed()) {
      super.onBackPressed();
    }
  }

  /** Called when the JS side did not handle a back press. */
  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }
}
