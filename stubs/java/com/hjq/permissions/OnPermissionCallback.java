// Stand-in for the XXPermissions library (not served): the request callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * 已授予的权限；all 为 true 表示全部授予
     */
    void onGranted(List<String> granted, boolean all);

    /**
     * 被拒绝的权限；never 为 true 表示被永久拒绝
     */
    void onDenied(List<String> denied, boolean never);
}
