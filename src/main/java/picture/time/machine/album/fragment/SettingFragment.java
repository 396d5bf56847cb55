/*
 * Settings screen: a top bar, a toggle for personalized recommendations, links to feedback,
 * policy, privacy, saved work and about pages, and a feed ad. The bound fields and the click
 * routing are wired by SettingFragment_ViewBinding. initView draws the toggle from AdSdkHelper's
 * stored flag, and viewClick flips that flag or starts the page matching the tapped view id.
 */
package picture.time.machine.album.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import picture.time.machine.album.activity.AboutUsActivity;
import picture.time.machine.album.activity.FeedbackActivity;
import picture.time.machine.album.activity.MyWorkActivity;
import picture.time.machine.album.activity.PrivacyActivity;
import picture.time.machine.album.ad.AdFragment;
import picture.time.machine.album.ad.AdSdkHelper;

import time.machine.album.R;

/**
 * 设置
 */
public class SettingFragment extends AdFragment {

    /**
     * Assigned by SettingFragment_ViewBinding from the inflated layout; the other two fields are
     * set the same way.
     */
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initView() {
        topBar.setTitle("个人中心");
        // The icon is redrawn from the stored flag each time initView runs, so it matches the
        // saved choice.
        if (AdSdkHelper.isAdNoticeOpen()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }

        // The toggle is shown only when the channel string is exactly "xiaomi" or "baidu". Other
        // channels get GONE, so the row takes no space.
        if (getString(R.string.channel).equals("xiaomi") || getString(R.string.channel).equals("baidu") ){
            qib_user_notice.setVisibility(View.VISIBLE);
        }else {
            qib_user_notice.setVisibility(View.GONE);
        }

        FrameLayout frameLayout = flFeed;
        // The feed ad is shown in the fl_feed container.
        showNativeAd(frameLayout);
    }

    @OnClick({R.id.qib_user_notice, R.id.feedback, R.id.policy, R.id.layoutPrivacy, R.id.myWork, R.id.aboutUs})
    public void viewClick(View view) {

        // Each case matches one id listed in @OnClick; an unlisted id does nothing.
        switch (view.getId()) {
            case R.id.qib_user_notice:
                // Reads the current flag and stores its opposite. The icon and toast are set to
                // the new state, using the same icons initView picks.
                if (AdSdkHelper.isAdNoticeOpen()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdSdkHelper.setAdNoticeOpen(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdSdkHelper.setAdNoticeOpen(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.policy:
                // Both entries open PrivacyActivity and differ only in the int: 1 here, 0 for
                // layoutPrivacy.
                PrivacyActivity.start(getContext(), 1);
                break;
            case R.id.layoutPrivacy:
                PrivacyActivity.start(getContext(), 0);
                break;
            case R.id.myWork:
                startActivity(new Intent(getActivity(), MyWorkActivity.class));
                break;
            case R.id.aboutUs:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
        }

    }
}
