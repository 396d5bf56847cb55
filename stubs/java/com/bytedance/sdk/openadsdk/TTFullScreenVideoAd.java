// Stand-in for the Pangle ad SDK (not served): a full-screen dialog holding the placeholder, closed by a tap or its timeout.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClose();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(AdPlaceholder.create(activity, v -> dialog.dismiss()));
        // 关闭只回调一次：dismiss 对已关闭的对话框不再触发
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onAdClose();
        });
        dialog.show();
        AdPlaceholder.MAIN.postDelayed(dialog::dismiss, AdPlaceholder.SHOW_MILLIS);
    }
}
