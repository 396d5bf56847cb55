/*
 * Wraps the ad SDK entry points. initialize passes the stored app id, getAdManager serves every ad
 * load in this package, and showExpressAd builds a slot as wide as the screen and fills the
 * container when an ad arrives. The personalised-ads switch sits under its own key in a
 * PreferenceHelper built with the name ad_config, the same name AdConfig gives
 * getSharedPreferences.
 */
package picture.time.machine.album.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import picture.time.machine.album.App;
import picture.time.machine.album.util.PreferenceHelper;

/**
 * 广告SDK初始化、个性化推荐开关，以及横幅/信息流广告的加载。
 */
public class AdSdkHelper {

    private static final String KEY_AD_NOTICE = "ad_notice_open";

    public static void initialize(TTAdSdk.InitCallback callback) {
        TTAdSdk.init(App.getInstance(), AdConfig.getAppId(), callback);
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    private static PreferenceHelper prefs() {
        return new PreferenceHelper(App.getInstance(), "ad_config");
    }

    // 个性化推荐，默认开启
    public static boolean isAdNoticeOpen() {
        return prefs().getBoolean2(KEY_AD_NOTICE, true);
    }

    public static void setAdNoticeOpen(boolean open) {
        prefs().putBoolean2(KEY_AD_NOTICE, open);
    }

    /**
     * 把横幅(banner)或信息流广告放进容器；暂停广告或没有广告位id时不加载。shown 非空时随广告一起显示。
     */
    static void showExpressAd(Context context, FrameLayout container, String codeId, float heightDp,
                              boolean banner, ViewGroup shown) {
        // When ads are paused or the code id is null or empty, nothing is requested and the
        // container is left as it is.
        if (AdConfig.adsPaused || TextUtils.isEmpty(codeId)) return;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidthDp(context), heightDp)
                .build();
        TTAdNative.NativeExpressAdListener listener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first returned ad is placed; older views are removed first, so repeated
                // loads do not stack up.
                container.removeAllViews();
                container.addView(ads.get(0).getExpressAdView());
                if (shown != null) shown.setVisibility(View.VISIBLE);
            }
        };
        TTAdNative adNative = getAdManager().createAdNative(context);
        // banner picks the banner loader and otherwise the native express loader; both report
        // through the same listener.
        if (banner) {
            adNative.loadBannerExpressAd(slot, listener);
        } else {
            adNative.loadNativeExpressAd(slot, listener);
        }
    }
}
