/*
 * Handles the result passed to a: it treats the data as a list of permission names and reports to
 * the owning ActivityPermissionRequest's callback. When b_2.b on those names with the global
 * context returns false, it calls onRationale with the names from getNotGranted; otherwise it
 * calls onSucceed. Nothing is reported when the callback is null.
 */
package com.solmetix.security.permission.runtime;

import com.solmetix.security.accessibilitysuper.GlobalConfig;

import java.util.List;

final class PermissionResultListener implements com.yanzhenjie.permission.a_2 {
    private final ActivityPermissionRequest owner;

    PermissionResultListener(ActivityPermissionRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void a(Object data) {
        ActivityPermissionRequest permissionRequest = owner;
        // The cast is unchecked, so data must be a List of permission name strings.
        List<String> permissions = (List<String>) data;
        if (permissionRequest.callback != null
                && !com.yanzhenjie.permission.b_2.b(GlobalConfig.getInstance().context, ActivityPermissionRequest.toArray(permissions))) {
            permissionRequest.callback.onRationale(permissionRequest, ActivityPermissionRequest.toArray(permissionRequest.getNotGranted(permissions)));
        } else if (permissionRequest.callback != null) {
            permissionRequest.callback.onSucceed();
        }
    }
}
