/*
 * Looks up splash_container in the given view and assigns it to mSplashContainer, with Utils
 * throwing when it is missing or not a FrameLayout; unbind does nothing.
 */
package picture.time.machine.album.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import time.machine.album.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  public LauncherActivity_ViewBinding(LauncherActivity activity, View view) {
    activity.mSplashContainer = Utils.findRequiredViewAsType(view, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  public void unbind() {}
}
