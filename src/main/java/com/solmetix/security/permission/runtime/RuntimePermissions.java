/*
 * Maps request codes to permission arrays and starts requests for them. requestPermissions pairs
 * an ActivityPermissionRequest with a PermissionCallback2 subclass. That subclass first does the
 * dialog handling and then forwards each event to the caller's listener. hasPermissions and
 * hasAnyPermission delegate to b_2 with the global context.
 */
package com.solmetix.security.permission.runtime;

import android.app.Activity;
import android.os.Build;

import com.solmetix.security.accessibilitysuper.GlobalConfig;

import java.util.concurrent.ConcurrentHashMap;

public final class RuntimePermissions {
    private static final ConcurrentHashMap<Integer, String[]> codeToPermissions = new ConcurrentHashMap<>();

    static {
        // The entry for 40 is never read, because getPermissionsForCode picks code 40's array by
        // API level instead.
        codeToPermissions.put(40, PermissionGroups.FOR_CODE_40);
        codeToPermissions.put(4, PermissionGroups.FOR_CODE_4);
        codeToPermissions.put(3, PermissionGroups.FOR_CODE_3);
        codeToPermissions.put(5, PermissionGroups.FOR_CODE_5);
        codeToPermissions.put(6, PermissionGroups.FOR_CODE_6);
        codeToPermissions.put(49, PermissionGroups.FOR_CODE_49);
    }

    public static boolean hasPermissions(String... permissions) {
        return com.yanzhenjie.permission.b_2.b(GlobalConfig.getInstance().context,permissions);
    }

    public static boolean hasAnyPermission(String... permissions){
        return com.yanzhenjie.permission.b_2.a(GlobalConfig.getInstance().context,permissions);
    }

    public static void requestPermissions(final int requestCode, Activity activity, final PermissionRequest.PermissionListener listener) {
        final PermissionRequest permissionRequest = new ActivityPermissionRequest(activity);
        // The caller's listener never receives onStart: PermissionCallback2.onStart is final and
        // empty and is not overridden here. For the other events, the dialog handling in super
        // runs before the caller is told.
        PermissionCallback2 callback = new PermissionCallback2(requestCode) {

            @Override
            public final void onGranted() {
                super.onGranted();
                if (listener != null) {
                    listener.onGranted();
                }
            }

            @Override
            public final void onRationale(PermissionRequest request, String[] permissions) {
                super.onRationale(request, permissions);
                if (listener != null) {
                    listener.onRationale(request, permissions);
                }
            }

            @Override
            public final void onDenied(PermissionRequest request, String[] permissions) {
                super.onDenied(request, permissions);
                if (listener != null) {
                    listener.onDenied(request, permissions);
                }
            }

        };
        // The listener is set before requestPermissions so the results reach it.
        permissionRequest.setListener(callback);
        String[] permissions = getPermissionsForCode(requestCode);
        if (permissions == null || permissions.length == 0) {
            return;
        }
        permissionRequest.requestPermissions(permissions);
    }

    public static String[] getPermissionsForCode(int requestCode) {
        String[] permissions = null;
        try {
            // For 40, API 28 and up uses FOR_CODE_40. API 26 or 27 uses FOR_CODE_40_API_26 unless
            // the model is NX609J. Anything older, and that model below 28, uses
            // FOR_CODE_40_LEGACY.
            if (40 == requestCode) {
                if (Build.VERSION.SDK_INT >= 28) {
                    permissions = PermissionGroups.FOR_CODE_40;
                } else if (!Build.MODEL.equals("NX609J") && Build.VERSION.SDK_INT >= 26) {
                    permissions = PermissionGroups.FOR_CODE_40_API_26;
                } else {
                    permissions = PermissionGroups.FOR_CODE_40_LEGACY;
                }
            } else {
                permissions = codeToPermissions.get(requestCode);
            }
        } catch (ClassCastException e) {
        }
        // Unknown codes and empty groups fall back to FOR_CODE_40. For example, code 7 is not in
        // the map and yields FOR_CODE_40.
        if (permissions == null || permissions.length == 0) {
            permissions = PermissionGroups.FOR_CODE_40;
        }
        return permissions;
    }
}
