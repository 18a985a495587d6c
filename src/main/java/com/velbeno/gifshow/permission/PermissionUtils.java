package com.velbeno.gifshow.permission;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.velbeno.app.common.BaseActivity;

import io.reactivex.Observable;

/**
 * The runtime-permission requests under the name most pages call them by; {@link PermissionHelper}
 * does the work. The activity must be the app's BaseActivity.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static Observable<Permission> requestPermission(RxPermissions requester, Activity activity,
                                                           String permission, boolean autoShowRationaleDialog) {
        return PermissionHelper.requestPermissionWithCallback(requester, (BaseActivity) activity, permission,
                autoShowRationaleDialog);
    }

    public static Observable<Boolean> requestPermissions(BaseActivity activity, String... permissions) {
        return PermissionHelper.requestPermissions(activity, permissions);
    }
}
