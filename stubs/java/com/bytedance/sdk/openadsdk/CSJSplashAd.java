// Stand-in for the Pangle ad SDK (not served): the splash placeholder, closed by a tap (type 1) or its timeout (type 2).
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private SplashAdListener listener;
    private boolean closed;

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        // A tap closes with type 1 and onSplashAdClick is never called; the real SDK reports taps
        // on the ad through onSplashAdClick.
        View view = AdPlaceholder.create(container.getContext(), v -> close(container, v, 1));
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 监听器在展示之后才设置，所以回调都排到主线程稍后执行
        AdPlaceholder.MAIN.post(() -> {
            if (listener != null) listener.onSplashAdShow(this);
        });
        AdPlaceholder.MAIN.postDelayed(() -> close(container, view, 2), AdPlaceholder.SHOW_MILLIS);
    }

    private void close(ViewGroup container, View view, int closeType) {
        if (closed) return;
        closed = true;
        container.removeView(view);
        if (listener != null) listener.onSplashAdClose(this, closeType);
    }
}
