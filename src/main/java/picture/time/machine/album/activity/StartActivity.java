/*
 * Routes app start through the privacy check. If PrivacyDialog.showPrivacy returns false,
 * LauncherActivity opens and this screen finishes at once. Otherwise the listener decides: the
 * positive choice opens LauncherActivity, and both choices finish this screen.
 */
package picture.time.machine.album.activity;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import picture.time.machine.album.base.BaseActivity;
import picture.time.machine.album.view.PrivacyDialog;

import time.machine.album.R;

public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Finishing after the start keeps this screen off the back stack.
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }

            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }
        })) {
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
