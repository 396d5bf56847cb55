// Stand-in for the XXPermissions library (not served): checks, requests and opens the settings page of permissions.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static final String MANAGE = Manifest.permission.MANAGE_EXTERNAL_STORAGE;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... perms) {
        permissions.addAll(Arrays.asList(perms));
        return this;
    }

    /**
     * 检查并按需申请，结果回调给 callback
     */
    public void request(OnPermissionCallback callback) {
        if (isGranted(context, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        // 无界面的 Fragment 代为申请
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... perms) {
        for (String p : perms) {
            if (!granted(context, p)) return false;
        }
        return true;
    }

    public static void startPermissionActivity(Activity activity, List<String> perms) {
        startPermissionActivity(activity, perms.toArray(new String[0]));
    }

    /**
     * 打开权限设置页：只差所有文件访问权限时打开它自己的页面，否则打开应用详情页
     */
    public static void startPermissionActivity(Context context, String... perms) {
        boolean manageOnly = false;
        for (String p : perms) {
            if (granted(context, p)) continue;
            manageOnly = MANAGE.equals(p) && Build.VERSION.SDK_INT >= 30;
            if (!manageOnly) break;
        }
        Intent intent = new Intent(manageOnly ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1025);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    static boolean granted(Context context, String p) {
        if (MANAGE.equals(p)) {
            return Build.VERSION.SDK_INT >= 30 ? Environment.isExternalStorageManager()
                    : granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 先处理所有文件访问权限（设置页），再一并申请运行时权限，最后回调并移除自己
     */
    public static class RequestFragment extends Fragment {

        List<String> permissions;
        OnPermissionCallback callback;

        private final ActivityResultLauncher<Intent> manageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> requestRuntime());
        private final ActivityResultLauncher<String[]> runtimeLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), result -> finishRequest());

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (Build.VERSION.SDK_INT >= 30 && permissions.contains(MANAGE) && !granted(requireContext(), MANAGE)) {
                manageLauncher.launch(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + requireContext().getPackageName())));
            } else {
                requestRuntime();
            }
        }

        private void requestRuntime() {
            List<String> ask = new ArrayList<>();
            for (String p : permissions) {
                if (granted(requireContext(), p)) continue;
                if (!MANAGE.equals(p)) ask.add(p);
                else if (Build.VERSION.SDK_INT < 30) ask.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ask.isEmpty()) finishRequest();
            else runtimeLauncher.launch(ask.toArray(new String[0]));
        }

        private void finishRequest() {
            List<String> grantedList = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String p : permissions) {
                if (granted(requireContext(), p)) {
                    grantedList.add(p);
                } else {
                    denied.add(p);
                    // 拒绝后不再需要解释说明 = 永久拒绝
                    if (!MANAGE.equals(p) && !shouldShowRequestPermissionRationale(p)) never = true;
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!grantedList.isEmpty()) callback.onGranted(grantedList, denied.isEmpty());
            if (!denied.isEmpty()) callback.onDenied(denied, never);
        }
    }
}
