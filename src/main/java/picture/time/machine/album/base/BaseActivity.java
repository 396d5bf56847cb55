package picture.time.machine.album.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import time.machine.album.R;

/**
 * Base for screens: sets the status bar, applies enter and exit animations, binds views, handles
 * dialogs and unregisters from the event bus.
 */
public abstract class BaseActivity extends com.qmuiteam.qmui.arch.QMUIActivity {

    // 上下文
    protected Context context;

    protected BaseActivity activity;

    /**
     * Only the latest tip dialog is kept; showing a new one replaces the reference without
     * dismissing the earlier one.
     */
    private QMUITipDialog tipDialog;

    private QMUITipDialog loadingDialog;

    /**
     * 加载布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 控件初始化
     */
    protected abstract void initView();

    /**
     * 数据准备
     */
    protected void onPrepare() {

    }

    /**
     * 该状态栏颜色的布尔值。true 为浅色，即暗字；false 为深色，即亮字
     */
    protected boolean isStatusBarLight() {
        return true;
    }

    /**
     * 初始化ContentView之前的操作，例如requestWindowFeature()等可以在此方法中调用
     */
    protected void initBeforeContentView() {

    }

    /**
     * 弹出提示的Toast Dialog
     * @param view 用于延时的载体view
     * @param tip 提示内容，1秒消失
     */
    protected void showTipWithDelay(View view, String tip) {
        dismissTipDialog();
        // Style 3 is passed to the builder; showStatusTipWithDelay differs only in passing 4.
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(3);
        builder.setTipWord(tip);
        QMUITipDialog dialog = tipDialog = builder.create();
        dialog.show();
        // This tip, not a later one, is dismissed 1000 ms later through the view's handler, so the
        // view must stay attached for this to run.
        view.postDelayed(dialog::dismiss, 1000);
    }

    protected void showStatusTipWithDelay(View view, String tip) {
        dismissTipDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(4);
        builder.setTipWord(tip);
        QMUITipDialog dialog = tipDialog = builder.create();
        dialog.show();
        view.postDelayed(dialog::dismiss, 1000);
    }

    /**
     * 弹出加载框
     * @param tip 提示内容
     */
    protected void showLoadingDialog(String tip) {
        // A loading dialog already shown is dismissed before its reference is replaced.
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(1);
        builder.setTipWord(tip);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    /**
     * 弹出无法取消的加载框
     * @param tip 提示内容
     */
    protected void showNonCancelableLoadingDialog(String tip) {
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(1);
        builder.setTipWord(tip);
        // Built with create(false) instead of create(), which the method name ties to a dialog that cannot
        // be cancelled.
        loadingDialog = builder.create(false);
        loadingDialog.show();
    }

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * 取消加载框
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after finish so the back transition replaces the default exit animation.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    /**
     * 系统权限返回，需要重写
     */
    protected void onSystemPermissionReturned() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    /**
     * 非系统权限activity返回，需要重写
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    protected void onOtherActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1025 marks a return from the system permission settings page; every other
        // code goes to onOtherActivityResult.
        if (requestCode == 1025) { // 系统权限设置页返回
            onSystemPermissionReturned();
        } else {
            onOtherActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar mode is set before the layout is inflated, chosen by isStatusBarLight.
        if (isStatusBarLight()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        context = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Must run before setContentView, because calls such as requestWindowFeature fail once
        // content is set.
        initBeforeContentView();
        setContentView(getLayoutId());
        // Binding needs the inflated layout, and initView relies on the bound views, so this order
        // is fixed.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if registered, so subclasses that never subscribe do not fail here.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Dialogs are cancelled on destroy so they do not outlive the window they belong to.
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
