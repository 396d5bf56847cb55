/*
 * Camera tab where each tap waits for a startup ad before acting. onClick records the tapped view
 * id in pendingViewId and shows the ad, and onAdComplete posts handlePendingClick. That method
 * writes a filter number into the "sp_camear" preferences under "camera_filter", starts
 * CameraActivity, then resets the pending id. The feed ad is shown once from initView.
 */
package picture.time.machine.album.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import picture.time.machine.album.activity.CameraActivity;
import picture.time.machine.album.ad.AdFragment;
import picture.time.machine.album.util.PreferenceHelper;

import time.machine.album.R;

public class Tab2Frament extends AdFragment {

    /**
     * Created in initView; handlePendingClick relies on initView having run first.
     */
    private PreferenceHelper prefs;
    private int pendingViewId = -1;// 延迟处理点击
    /**
     * Together with prefsName, this picks the preference file and entry that handlePendingClick
     * writes.
     */
    private String filterKey = "camera_filter";
    private String prefsName = "sp_camear";

    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initView() {
        // Opens the "sp_camear" preference store through PreferenceHelper.
        prefs = new PreferenceHelper(context, prefsName);
        showNativeAd(flFeed);
    }

    @Override
    protected void onAdComplete() {
        // Posting lets the ad callback return before any activity is started.
        flFeed.post(() -> handlePendingClick());  //广告完成后处理延迟点击
    }

    @OnClick({R.id.qib_camera, R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6})
    public void onClick(View view) {
        pendingViewId = view.getId();  //记录需要处理的点击事件
        showStartupAd(); //触发广告
    }

    //广告完成后处理延迟点击
    private void handlePendingClick() {
        // With no tap pending, nothing is written or started.
        if (pendingViewId == -1) return;
        Intent intent;
        // An id outside these seven cases matches nothing but is still reset below.
        switch (pendingViewId) {
            case R.id.qib_camera:
                // -1 is the plain camera (CameraActivity's "no filter" marker). iv1 to iv6 map to 1
                // to 6, and the value is written before the activity starts so the activity sees it.
                prefs.putInt2(filterKey, -1);
                intent = new Intent(context, CameraActivity.class);
                startActivity(intent);
                break;
            case R.id.iv1:
                // Example: tapping iv3 sets pendingViewId to R.id.iv3. After the ad, 3 is written,
                // CameraActivity starts and pendingViewId returns to -1.
                prefs.putInt2(filterKey, 1);
                intent = new Intent(context, CameraActivity.class);
                startActivity(intent);
                break;
            case R.id.iv2:
                prefs.putInt2(filterKey, 2);
                intent = new Intent(context, CameraActivity.class);
                startActivity(intent);
                break;
            case R.id.iv3:
                prefs.putInt2(filterKey, 3);
                intent = new Intent(context, CameraActivity.class);
                startActivity(intent);
                break;
            case R.id.iv4:
                prefs.putInt2(filterKey, 4);
                intent = new Intent(context, CameraActivity.class);
                startActivity(intent);
                break;
            case R.id.iv5:
                prefs.putInt2(filterKey, 5);
                intent = new Intent(context, CameraActivity.class);
                startActivity(intent);
                break;
            case R.id.iv6:
                prefs.putInt2(filterKey, 6);
                intent = new Intent(context, CameraActivity.class);
                startActivity(intent);
                break;
        }
        pendingViewId = -1; // 重置状态
    }


}
