/*
 * Binds the privacy screen's views: the constructor looks up the webView and topbar ids in the
 * given root view and stores them, typed, on the activity's fields.
 */
package picture.time.machine.album.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import time.machine.album.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
    public PrivacyActivity_ViewBinding(PrivacyActivity privacyActivity, View view) {
        privacyActivity.webView = Utils.findRequiredViewAsType(view, R.id.webView, "field 'webView'", WebView.class);
        privacyActivity.topBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }

    /**
     * Releases nothing, so both fields stay set on the activity.
     */
    public void unbind() {}
}
