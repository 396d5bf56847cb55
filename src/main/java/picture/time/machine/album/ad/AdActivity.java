/*
 * Lets subclass screens show a banner and run a startup full-screen ad before continuing with
 * their own work. The static fields are shared by every caller of runStartupAd, AdFragment
 * included, so the interval and the first-ad rule count across all screens. show records the time
 * of each ad and ends the first-ad exemption.
 */
package picture.time.machine.album.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import picture.time.machine.album.base.BaseActivity;

/**
 * 带广告的页面：横幅广告，以及按间隔规则展示的开机(插屏/全屏)广告。
 */
public abstract class AdActivity extends BaseActivity {

    // 两次开机广告的最小间隔（毫秒）
    public static long adIntervalMillis;

    public static long startTime;

    // 上次展示开机广告的时间
    public static long lastAdShowTime;

    // 首个广告不受间隔限制
    public static boolean initialAdAllowed = true;

    protected void refreshAds(FrameLayout container, ViewGroup bannerView2) {
        showBanner(container, bannerView2);
    }

    protected void refreshBannerAds(FrameLayout container) {
        showBanner(container, null);
    }

    /**
     * Requests a 50 dp banner. AdSdkHelper loads nothing when ads are paused or the banner code id
     * is empty, and it makes bannerView2 visible, if one is given, only once an ad arrives.
     */
    protected void showBanner(FrameLayout container, ViewGroup bannerView2) {
        AdSdkHelper.showExpressAd(this, container, AdConfig.getBannerCodeId(), 50, true, bannerView2);
    }

    protected void showStartupAd() {
        // onSave is the continuation, so a subclass's save runs whether the ad is shown, skipped
        // or fails to load.
        runStartupAd(this, this::onSave);
    }

    /**
     * 广告结束（或跳过）后调用，子类在此继续保存。
     */
    protected void onSave() {
    }

    /**
     * 暂停广告，或首个广告已展示且未到间隔时直接继续；否则展示预加载的全屏广告（模式2）或插屏广告，
     * 关闭或加载失败后继续。next 只调用一次。
     */
    static void runStartupAd(Activity activity, Runnable next) {
        // Example: with an interval of 60000, the last ad 30000 ms ago and the first ad already
        // used, no ad is shown and next runs at once. While initialAdAllowed is true, the interval
        // is ignored.
        if (AdConfig.adsPaused
                || (!initialAdAllowed && System.currentTimeMillis() - lastAdShowTime < adIntervalMillis)) {
            next.run();
            return;
        }
        // A preloaded ad is used only in mode 2. takeAd returns null when none has loaded yet,
        // which falls through to a fresh load with the interstitial code id.
        TTFullScreenVideoAd preloaded = AdConfig.adMode == 2 ? FullScreenAdManager.getInstance().takeAd() : null;
        if (preloaded != null) {
            show(activity, preloaded, next);
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(AdConfig.getInterstitialCodeId()).build();
        AdSdkHelper.getAdManager().createAdNative(activity).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                next.run();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                show(activity, ad, next);
            }
        });
    }

    private static void show(Activity activity, TTFullScreenVideoAd ad, Runnable next) {
        // Recorded before showing, so the interval counts from when the ad appears rather than
        // from when it closes.
        lastAdShowTime = System.currentTimeMillis();
        initialAdAllowed = false;
        ad.setFullScreenVideoAdInteractionListener(next::run);
        ad.showFullScreenVideoAd(activity);
    }
}
