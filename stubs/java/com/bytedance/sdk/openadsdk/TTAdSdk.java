// Stand-in for the Pangle ad SDK (not served): init always succeeds and calls back on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager manager = new TTAdManager();

    private static boolean initSuccess;

    public static void init(Context context, String appId, InitCallback callback) {
        initSuccess = true;
        AdPlaceholder.MAIN.post(callback::success);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
