/*
 * Gives fragments a feed-style ad and the same startup-ad rule as activities, delegating to
 * AdSdkHelper and to AdActivity.runStartupAd with the hosting activity.
 */
package picture.time.machine.album.ad;

import android.widget.FrameLayout;

import picture.time.machine.album.base.BaseFragment;

/**
 * 带广告的页面片段：信息流广告，以及与 AdActivity 规则相同的开机广告。
 */
public abstract class AdFragment extends BaseFragment {

    // 信息流广告，不会触发 onAdComplete
    protected void showNativeAd(FrameLayout container) {
        // Requested as a native express ad 120 dp high, with no extra view shown alongside it.
        AdSdkHelper.showExpressAd(requireContext(), container, AdConfig.getNativeCodeId(), 120, false, null);
    }

    protected void showStartupAd() {
        AdActivity.runStartupAd(requireActivity(), this::onAdComplete);
    }

    /**
     * 开机广告结束（或跳过）后调用。
     */
    protected void onAdComplete() {
    }
}
