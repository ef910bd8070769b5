/*
 * Finds the splash container by id for LauncherActivity. findRequiredViewAsType fails if the view
 * is missing or has another type, and unbind does nothing.
 */
package com.lantalix.iqrt.connect.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantalix.iqrt.connect.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
