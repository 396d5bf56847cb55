/*
 * Keeps at most one loaded full-screen video ad for mode 2. loadFullScreenAd requests one with the
 * full-screen code id and either shows it at once or keeps it. takeAd hands the kept ad to
 * runStartupAd and starts loading the next, so the slot refills after each use. The activity given
 * to setActivity is used both to create the loader and to show an ad immediately.
 */
package picture.time.machine.album.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * 全屏广告预加载（广告模式2）；开机广告取走已加载的广告后再预加载下一个。
 */
public class FullScreenAdManager {

    private static FullScreenAdManager instance;

    private Activity activity;

    // 已加载、尚未展示的广告
    private TTFullScreenVideoAd loadedAd;

    public static synchronized FullScreenAdManager getInstance() {
        if (instance == null) {
            instance = new FullScreenAdManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param showWhenLoaded true 加载完立即展示；false 只预加载
     */
    public void loadFullScreenAd(boolean showWhenLoaded) {
        AdSlot slot = new AdSlot.Builder().setCodeId(AdConfig.getFullScreenCodeId()).build();
        AdSdkHelper.getAdManager().createAdNative(activity).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // After a failed load nothing is kept, so takeAd returns null and runStartupAd
                // falls back to its own load.
                loadedAd = null;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (showWhenLoaded) {
                    // An ad shown here is never stored, so takeAd cannot hand it out again.
                    ad.showFullScreenVideoAd(activity);
                } else {
                    loadedAd = ad;
                }
            }
        });
    }

    /**
     * 取走预加载的广告（没有则返回 null），并开始预加载下一个。
     */
    TTFullScreenVideoAd takeAd() {
        TTFullScreenVideoAd ad = loadedAd;
        if (ad != null) {
            loadedAd = null;
            loadFullScreenAd(false);
        }
        return ad;
    }
}
