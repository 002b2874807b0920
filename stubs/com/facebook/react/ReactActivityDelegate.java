// Stand-in for React Native's ReactActivityDelegate. Mounting the root component means running
// the JS bundle, which cannot happen here: the stand-in shows the component's name as the
// activity's content and records it. A back press goes to "JS", which handles none, so it comes
// back to the activity's invokeDefaultOnBackPressed, as in React Native.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;
  private String mMountedComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  /** The component that was mounted as the root view, or null before onCreate. */
  public String getMountedComponentName() {
    return mMountedComponentName;
  }

  protected boolean isFabricEnabled() {
    return false;
  }

  protected Activity getPlainActivity() {
    return mActivity;
  }

  public void onCreate(Bundle savedInstanceState) {
    String name = getMainComponentName();
    if (name != null) {
      loadApp(name);
    }
  }

  protected void loadApp(String appKey) {
    mMountedComponentName = appKey;
    TextView root = new TextView(mActivity);
    root.setText(appKey);
    mActivity.setContentView(root);
  }

  /**
   * Always true here; React Native's delegate returns false when no React instance exists, so the
   * activity handles the press.
   */
  public boolean onBackPressed() {
    ((ReactActivity) mActivity).invokeDefaultOnBackPressed();
    return true;
  }
}
