package picture.time.machine.album.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base for fragments: inflates and binds the layout, runs initData once and unregisters from the
 * event bus on destroy.
 */
public abstract class BaseFragment extends com.qmuiteam.qmui.arch.QMUIFragment {

    private boolean firstLoad = true;

    private QMUITipDialog tipDialog;

    private QMUITipDialog loadingDialog;

    protected FragmentActivity activity;

    protected Context context;

    @Override
    protected View onCreateView() {
        activity = getActivity();
        context = getContext();
        // Inflated with a null parent, so layout params on the root view are ignored.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        // Bound before initView so that initView sees the bound views.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // initData runs only on the first view creation; later view recreations for the same
        // instance skip it.
        if (firstLoad) {
            initData();
            firstLoad = false;
        }
    }

    /**
     * 获取需要显示的布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 控件初始化
     */
    protected void initView() {
    }

    /**
     * 绑定数据源
     */
    protected void initData() {
    }

    /**
     * 系统权限返回，需要重写
     */
    protected void onSystemPermissionReturned() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    /**
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the permission settings code 1025 is handled; other results are ignored here.
        if (requestCode == 1025) { // 系统权限设置页返回
            onSystemPermissionReturned();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only if registered, so fragments that never subscribe do not fail.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
