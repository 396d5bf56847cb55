/*
 * Hosts the three-tab main screen: a pager of home, second-tab and settings fragments that only
 * the bottom buttons drive, plus banner and full-screen ads. initView sets the transition, builds
 * the pager, then starts ads. Tab clicks reset every icon, highlight the tapped one and switch the
 * pager page, with all view lookups going through a per-activity cache.
 */
package picture.time.machine.album.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import picture.time.machine.album.ViewIds;
import picture.time.machine.album.ad.AdActivity;
import picture.time.machine.album.ad.AdConfig;
import picture.time.machine.album.ad.FullScreenAdManager;
import picture.time.machine.album.adapter.PhotoPagerAdapter;
import picture.time.machine.album.base.BaseFragment;
import picture.time.machine.album.fragment.HomeFragment;
import picture.time.machine.album.fragment.SettingFragment;
import picture.time.machine.album.fragment.Tab2Frament;

import time.machine.album.R;

public final class MainActivity extends AdActivity {
    /**
     * Maps each view id to the View found for it; created lazily by findViewCached.
     */
    private HashMap viewCache;

    public PhotoPagerAdapter pagerAdapter;

    /**
     * 初始化主界面
     */
    private void initPager() {
        // List order fixes the page indices that viewonclick uses: 0 home, 1 second tab, 2
        // settings.
        ArrayList<BaseFragment> list = new ArrayList<>();

        list.add(new HomeFragment());
        list.add(new Tab2Frament());
        list.add(new SettingFragment());

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), list);
        QMUIViewPager pager = (QMUIViewPager) findViewCached(ViewIds.pager);
        pager.setAdapter(pagerAdapter);
        // With a limit of 3 for three pages, every fragment stays alive instead of being destroyed
        // when off screen.
        pager.setOffscreenPageLimit(list.size());
        // Swiping is off so the page changes only through viewonclick, which keeps the highlighted
        // icon in step with the shown page.
        pager.setSwipeable(false);
    }

    /**
     * 重置底部按钮图标
     */
    private void resetTabIcons() {
        ((QMUIAlphaImageButton) findViewCached(ViewIds.tab1)).setImageResource(R.mipmap.tab1_nor);
        ((QMUIAlphaImageButton) findViewCached(ViewIds.tab2)).setImageResource(R.mipmap.tab2_nor);
        ((QMUIAlphaImageButton) findViewCached(ViewIds.tab5)).setImageResource(R.mipmap.tab5_nor);
    }

    /**
     * 初始化广告
     */
    private void initAds() {
        // 暂停广告时，不加载广告
        if (AdConfig.adsPaused) return;

        // 广告模式为2时，预加载全屏广告
        if (AdConfig.adMode == 2) {
            FullScreenAdManager adManager = FullScreenAdManager.getInstance();
            adManager.setActivity(this);
            adManager.loadFullScreenAd(false);
        }

        // 刷新横幅广告
        refreshBannerAds((FrameLayout) findViewCached(ViewIds.bannerContainer));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // 更换过度动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // 初始化主界面
        initPager();

        // 初始化广告
        initAds();
    }

    /**
     * Checks the cache first and calls findViewById only on a miss; a null result is stored but
     * still reads as a miss, so it is searched for again next time.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    /**
     * 底部按钮点击事件
     *
     * @param v 点击的按钮
     */
    public final void viewonclick(View v) {
        // Every icon goes back to its normal image first, so only the tapped tab ends up selected;
        // a view matching no tab leaves all icons normal and the page unchanged.
        resetTabIcons();
        if (v == findViewCached(ViewIds.tab1)) {
            ((QMUIAlphaImageButton) findViewCached(ViewIds.tab1)).setImageResource(R.mipmap.tab1_sel);
            ((QMUIViewPager) findViewCached(ViewIds.pager)).setCurrentItem(0);
        } else if (v == findViewCached(ViewIds.tab2)) {
            ((QMUIAlphaImageButton) findViewCached(ViewIds.tab2)).setImageResource(R.mipmap.tab2_sel);
            ((QMUIViewPager) findViewCached(ViewIds.pager)).setCurrentItem(1);
        } else if (v == findViewCached(ViewIds.tab5)) {
            ((QMUIAlphaImageButton) findViewCached(ViewIds.tab5)).setImageResource(R.mipmap.tab5_sel);
            ((QMUIViewPager) findViewCached(ViewIds.pager)).setCurrentItem(2);
        }
    }
}
