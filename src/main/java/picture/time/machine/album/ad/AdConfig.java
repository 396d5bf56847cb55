/*
 * Keeps the runtime ad switches in static fields, and the app id and the ad-slot code ids in the
 * ad_config preferences file, so ids set once carry over to later launches. Each getter reads the
 * file on every call. Code ids default to an empty string, which AdSdkHelper.showExpressAd treats
 * as having no slot.
 */
package picture.time.machine.album.ad;

import android.content.Context;
import android.content.SharedPreferences;

import picture.time.machine.album.App;

import time.machine.album.R;

/**
 * 广告配置：服务端下发的开关、模式放在内存；应用id和各广告位id保存在偏好设置中，下次启动直接使用。
 */
public class AdConfig {

    // 友盟AppKey（占位值）
    public static String umengKey = "time-machine-album-umeng";

    // 暂停广告
    public static boolean adsPaused;

    // 广告模式，2 为全屏广告
    public static int adMode;

    // 是否展示开屏广告
    public static boolean splashEnabled;

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    private static String get(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    // null 会删除该项，读取时回到默认值
    private static void put(String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after a put already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    // 未配置时为 "1"
    public static String getAppId() {
        return get("app_id", "1");
    }

    public static void setAppId(String appId) {
        put("app_id", appId);
    }

    public static String getSplashCodeId() {
        return get("splash_code_id", "");
    }

    public static void setSplashCodeId(String codeId) {
        put("splash_code_id", codeId);
    }

    public static String getFullScreenCodeId() {
        return get("full_screen_code_id", "");
    }

    public static void setFullScreenCodeId(String codeId) {
        put("full_screen_code_id", codeId);
    }

    public static String getInterstitialCodeId() {
        return get("interstitial_code_id", "");
    }

    public static void setInterstitialCodeId(String codeId) {
        put("interstitial_code_id", codeId);
    }

    public static String getBannerCodeId() {
        return get("banner_code_id", "");
    }

    public static void setBannerCodeId(String codeId) {
        put("banner_code_id", codeId);
    }

    public static String getNativeCodeId() {
        return get("native_code_id", "");
    }

    public static void setNativeCodeId(String codeId) {
        put("native_code_id", codeId);
    }

    public static boolean isHuaweiChannel() {
        // True only when the channel string resource equals the literal exactly, case included;
        // any other channel value gives false.
        return "huawei".equals(App.getInstance().getString(R.string.channel));
    }
}
