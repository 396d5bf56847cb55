/*
 * Runs the startup screen: it fetches remote ad settings, stores them in AdConfig's static fields,
 * then either shows a splash ad or goes straight to MainActivity. initView picks one of two config
 * requests; each parses an AdConfigModel on the main thread, applies its flags and then calls
 * scheduleSplashFlow, which posts startAdFlow half a second later. startAdFlow initializes
 * analytics and the ad SDK when ads are not paused, and showSplashAd loads and renders the splash
 * into mSplashContainer. Apart from the early exit in initView, each path that leaves the screen
 * goes through goToMain, which opens MainActivity and finishes this activity.
 */
package picture.time.machine.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import picture.time.machine.album.ad.AdActivity;
import picture.time.machine.album.ad.AdConfig;
import picture.time.machine.album.ad.AdSdkHelper;
import picture.time.machine.album.ad.ScreenUtils;
import picture.time.machine.album.base.BaseActivity;
import picture.time.machine.album.entity.AdConfigModel;

import time.machine.album.R;

public class LauncherActivity extends BaseActivity {
    /**
     * Injected by LauncherActivity_ViewBinding; set visible when a splash renders.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Shared by both config loaders and never reset: starting at 1, a failure retries while it is
     * 1 or 2, so at most three requests run before scheduleSplashFlow proceeds without config.
     */
    private int retryCount = 1;

    /**
     * Clears the container so a shown splash view is detached before the activity finishes.
     */
    private void goToMain() {
        startActivity(new Intent(LauncherActivity.this, MainActivity.class));
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    /**
     * Requests config keyed by the stored app id; used once an app id and splash id are known, so
     * it sets only the pause, mode, interval and splash flags.
     */
    private void loadAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdConfig.getAppId());
        request.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new io.reactivex.rxjava3.observers.DefaultObserver<AdConfigModel>() {

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AdConfigModel data) {

                        // Non-200 responses and a missing map still set adsPaused from closeAd, so
                        // the flag ends up false unless closeAd is 1.
                        if (data.getCode() == 200) {

                            // Every setting below is read by key; an absent key reads as null,
                            // which the string comparisons treat as no match.
                            Map<String, String> map = data.getObj();
                            if (map != null) {
                                // 当前渠道配置的版本为1.1时关闭广告
                                if ("0".equals(map.get("status"))
                                        && "1.1".equalsIgnoreCase(map.get(LauncherActivity.this.getString(R.string.channel)))) {
                                    AdConfig.adsPaused = true;
                                }

                                // 如果封禁广告
                                if (1 == data.getCloseAd()) {
                                    // In this branch pauses are only raised, never cleared, so a
                                    // pause set earlier stays.
                                    AdConfig.adsPaused = true;
                                }

                                // 设置 开屏、插屏广告逻辑 正式模式
                                AdConfig.adMode = data.getVacation();
                                // adMode starts as the response's vacation value and is replaced
                                // only by a map entry from "1" to "5"; e.g. "3" gives 3, while "7"
                                // or a missing entry keeps the vacation value.
                                String ads = map.get("adMode");
                                if ("1".equals(ads)) {
                                    AdConfig.adMode = 1;
                                } else if ("2".equals(ads)) {
                                    AdConfig.adMode = 2;
                                } else if ("3".equals(ads)) {
                                    AdConfig.adMode = 3;
                                } else if ("4".equals(ads)) {
                                    AdConfig.adMode = 4;
                                } else if ("5".equals(ads)) {
                                    AdConfig.adMode = 5;
                                }

                                String adIntervalMillis = map.get("adDelay");
                                if (!TextUtils.isEmpty(adIntervalMillis)) {
                                    try {
                                        // adDelay is in minutes: "5" becomes 5 * 60 * 1000 =
                                        // 300000 ms; a non-numeric value is logged and leaves the
                                        // previous interval.
                                        AdActivity.adIntervalMillis = Integer.parseInt(adIntervalMillis) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                String zol = map.get("zol");
                                // Splash is turned off only when zol is non-empty or adMode is 3
                                // and the channel check also returns true; every other case
                                // enables it, e.g. an empty zol with adMode 1.
                                if (!TextUtils.isEmpty(zol) || AdConfig.adMode == 3) {
                                    if (AdConfig.isHuaweiChannel()) {
                                        AdConfig.splashEnabled = false;
                                    } else {
                                        AdConfig.splashEnabled = true;
                                    }
                                } else {
                                    AdConfig.splashEnabled = true;
                                }
                            } else {
                                // 如果 map == null
                                boolean adsPaused = (1 == data.getCloseAd());
                                AdConfig.adsPaused = adsPaused;
                            }
                        } else {
                            // 如果 code != 200
                            boolean adsPaused = (1 == data.getCloseAd());
                            AdConfig.adsPaused = adsPaused;
                        }
                        // Runs after every successful response, whatever its code, so startup
                        // continues even with unusable config.
                        scheduleSplashFlow();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (retryCount > 2) {
                            scheduleSplashFlow();
                        } else {
                            retryCount += 1;
                            loadAdConfig();
                        }
                    }
                });
    }

    /**
     * Called only from startAdFlow when ads are not paused, completing the pre-initialization done
     * in App.
     */
    private void initUmeng() {
        UMConfigure.init(this, AdConfig.umengKey, getString(R.string.channel),
                UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void startAdFlow() {
        // With ads paused, analytics is not initialized and control drops to goToMain.
        if (!AdConfig.adsPaused) {
            initUmeng();
            Log.i("广告TAG", "开始初始化");
            if (!TTAdSdk.isInitSuccess()) {
                // Navigation from these callbacks is posted with runOnUiThread; the return below
                // stops the fall-through to goToMain while init is pending.
                AdSdkHelper.initialize(new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        if (AdConfig.splashEnabled) {
                            showSplashAd();
                        } else {
                            LauncherActivity.this.runOnUiThread(LauncherActivity.this::goToMain);
                        }
                    }

                    @Override
                    public void fail(int i, String s) {
                        Log.i("广告TAG", "初始化失败");
                        // Marks ads as paused for the rest of the run before leaving.
                        AdConfig.adsPaused = true;
                        LauncherActivity.this.runOnUiThread(LauncherActivity.this::goToMain);
                    }
                });
                return;
            } else {
                Log.i("广告TAG", "初始化成功1");
                // Already initialized with splash disabled falls through to goToMain below.
                if (AdConfig.splashEnabled) {
                    showSplashAd();
                    return;
                }
            }
        }
        goToMain();
    }

    private void showSplashAd() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        // The slot gets the screen size in pixels for image ads and in dp for express views; the
        // dp height is converted from the pixel height.
        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this);
        float expressWidth = ScreenUtils.getScreenWidthDp(this);
        float expressHeight = ScreenUtils.pxToDp(this, height);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(width, height)
                .build();

        // Load success does nothing because the ad is shown on render success; load failure,
        // render failure and closing the shown ad each lead to goToMain.
        AdSdkHelper.getAdManager().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                LauncherActivity.this.goToMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                //渲染成功需要显示出来
                if (csjSplashAd == null) {
                    return;
                }
                //展示开屏广告
                mSplashContainer.setVisibility(View.VISIBLE);
                csjSplashAd.showSplashView(mSplashContainer);
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        LauncherActivity.this.goToMain();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                LauncherActivity.this.goToMain();
            }
        }, 3500);
    }

    /**
     * Fetches config under a fixed key and on success also stores the app id and each ad code id
     * from fixed map entries, then applies the same pause, mode, interval and splash rules as
     * loadAdConfig; initView tests these ids to choose loadAdConfig.
     */
    private void loadRemoteConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "time.machine.album");
        request.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new io.reactivex.rxjava3.observers.DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AdConfigModel data) {
                        if (data.getCode() == 200) {
                            Map<String, String> map = data.getObj();
                            if (map != null) {
                                // A key absent from the map passes null to its setter.
                                AdConfig.setAppId(map.get("appName"));
                                AdConfig.setSplashCodeId(map.get("huawei"));
                                AdConfig.setFullScreenCodeId(map.get("vivo"));
                                AdConfig.setInterstitialCodeId(map.get("xiaomi"));
                                AdConfig.setBannerCodeId(map.get("oppo"));
                                AdConfig.setNativeCodeId(map.get("three"));

                                // 如果封禁所有的广告
                                if (1 == data.getCloseAd()) {
                                    AdConfig.adsPaused = true;
                                }

                                // 设置 开屏、插屏广告逻辑 正式模式
                                AdConfig.adMode = data.getVacation();
                                String ads = map.get("adMode");
                                if ("1".equals(ads)) {
                                    AdConfig.adMode = 1;
                                } else if ("2".equals(ads)) {
                                    AdConfig.adMode = 2;
                                } else if ("3".equals(ads)) {
                                    AdConfig.adMode = 3;
                                } else if ("4".equals(ads)) {
                                    AdConfig.adMode = 4;
                                } else if ("5".equals(ads)) {
                                    AdConfig.adMode = 5;
                                }

                                String adIntervalMillis = map.get("adDelay");
                                if (!TextUtils.isEmpty(adIntervalMillis)) {
                                    try {
                                        AdActivity.adIntervalMillis = Integer.parseInt(adIntervalMillis) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                String zol = map.get("zol");
                                if (!TextUtils.isEmpty(zol) || AdConfig.adMode == 3) {
                                    if (AdConfig.isHuaweiChannel()) {
                                        AdConfig.splashEnabled = false;
                                    } else {
                                        AdConfig.splashEnabled = true;
                                    }
                                } else {
                                    AdConfig.splashEnabled = true;
                                }
                            } else {
                                // 如果 map == null
                                boolean adsPaused = (1 == data.getCloseAd());
                                AdConfig.adsPaused = adsPaused;
                            }
                        } else {
                            // 如果 code != 200
                            boolean adsPaused = (1 == data.getCloseAd());
                            AdConfig.adsPaused = adsPaused;
                        }
                        scheduleSplashFlow();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (retryCount > 2) {
                            scheduleSplashFlow();
                        } else {
                            retryCount++;
                            loadRemoteConfig();
                        }
                    }
                });
    }

    /**
     * Reached once the config step ends, by success or after the retries. An empty splash id
     * pauses all ads, as no splash slot can be requested; the Handler runs startAdFlow 500 ms
     * later on the calling thread, here the main thread.
     */
    private void scheduleSplashFlow() {

        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            AdConfig.adsPaused = true;
        }

        new Handler().postDelayed(this::startAdFlow, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initView() {
        // Bit test: when the activity is brought to the front of an existing task it closes at
        // once, so config loading and the splash are not repeated.
        int flagsHigh = getIntent().getFlags();
        if ((flagsHigh & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets AdActivity's static ad timing state for this launch.
        AdActivity.startTime = 0;
        AdActivity.lastAdShowTime = 0;
        AdActivity.initialAdAllowed = true;

        // True when ids are already set: an app id other than "1" and a non-empty splash id; e.g.
        // app id "1" always goes to loadRemoteConfig.
        boolean isTwinGenuineChannel = !"1".equals(AdConfig.getAppId()) && !TextUtils.isEmpty(AdConfig.getSplashCodeId());

        if (isTwinGenuineChannel) {
            loadAdConfig();
        } else {
            loadRemoteConfig();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations remove the exit transition when leaving for MainActivity.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because requestWindowFeature must run before any content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
}
