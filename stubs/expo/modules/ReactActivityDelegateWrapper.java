// Stand-in for Expo's ReactActivityDelegateWrapper (expo-modules-core), which is not served by
// Maven Central: it wraps the app's delegate and hands every call on to it.
package expo.modules;

import android.os.Bundle;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class ReactActivityDelegateWrapper extends ReactActivityDelegate {
  private final boolean mIsNewArchitectureEnabled;
  private final ReactActivityDelegate mDelegate;

  public ReactActivityDelegateWrapper(ReactActivity activity, boolean isNewArchitectureEnabled, ReactActivityDelegate delegate) {
    super(activity, null);
    mIsNewArchitectureEnabled = isNewArchitectureEnabled;
    mDelegate = delegate;
  }

  public ReactActivityDelegate getDelegate() {
    return mDelegate;
  }

  public boolean isNewArchitectureEnabled() {
    return mIsNewArchitectureEnabled;
  }

  @Override
  public String getMainComponentName() {
    return mDelegate.getMainComponentName();
  }

  @Override
  public String getMountedComponentName() {
    return mDelegate.getMountedComponentName();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    mDelegate.onCreate(savedInstanceState);
  }

  @Override
  public boolean onBackPressed() {
    return mDelegate.onBackPressed();
  }
}
