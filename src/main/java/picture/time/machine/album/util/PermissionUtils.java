/*
 * Requests runtime permissions through XXPermissions and calls the caller's PermissionCallback
 * only when every requested permission is granted. A partial grant or a denial shows a dialog at
 * most once per request. The dialog's "是" action opens the settings page for the permissions
 * listed in that callback.
 */
package picture.time.machine.album.util;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionUtils {

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        XXPermissions permissionRequest = XXPermissions.with(activity);
        permissionRequest.permission(permissions);
        permissionRequest.request(new OnPermissionCallback() {
            // Shared by both callbacks of one request, so if a partial onGranted and an onDenied
            // both arrive, only the first shows the dialog.
            boolean isTurn = false;
            @Override
            public void onGranted(List<String> list, boolean all) {
                // all is true only when every requested permission was granted; with a null
                // callback the grant is simply not reported.
                if (all) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else if (!isTurn) {
                    showPermissionDeniedDialog(activity, list);
                    isTurn = true;
                }
            }

            @Override
            public void onDenied(List<String> list, boolean never) {
                if (!isTurn) {
                    showPermissionDeniedDialog(activity, list);
                    isTurn = true;
                }
            }
        });
    }

    private static void showPermissionDeniedDialog(Activity activity, List<String> permissions) {
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(activity);
        builder.setMessage("未授予相关权限，功能无法正常使用，是否去授权？");
        // "否" only closes the dialog; the caller's callback is not run.
        builder.addAction("否", (dialog, index) -> dialog.dismiss());
        builder.addAction("是", (dialog, index) -> {
            dialog.dismiss();
            // Opens the permission settings page; whatever the user changes there is not reported
            // through the callback.
            XXPermissions.startPermissionActivity(activity, permissions);
        });
        builder.show();
    }

    public interface PermissionCallback {
        void onGranted();
    }

}
