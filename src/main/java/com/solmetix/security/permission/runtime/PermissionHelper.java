/*
 * Maps numeric permission codes to arrays of runtime permission names and starts requests for
 * them. requestPermissions wraps the caller's listener in a RationaleCallback subclass, so the
 * retry-dialog handling runs before the caller hears about each outcome. It then resolves the code
 * through getPermissionsForCode and passes the names to an ActivityPermissionRequest. isGranted
 * and isDeniedForever forward the names to b_2 together with the global application context.
 */
package com.solmetix.security.permission.runtime;

import android.app.Activity;
import android.os.Build;

import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.yanzhenjie.permission.b_2;

import java.util.concurrent.ConcurrentHashMap;

public final class PermissionHelper {

    /**
     * 权限编码与权限组的对应表
     */
    private static final ConcurrentHashMap<Integer, String[]> PERMISSION_MAP = new ConcurrentHashMap<>();

    static {
        // getPermissionsForCode branches on code 40 before it reaches this map, so that method
        // never looks up this entry.
        PERMISSION_MAP.put(40, PermissionGroups.DEFAULT);
        PERMISSION_MAP.put(4, PermissionGroups.CODE_4);
        PERMISSION_MAP.put(3, PermissionGroups.CODE_3);
        PERMISSION_MAP.put(5, PermissionGroups.CODE_5);
        PERMISSION_MAP.put(6, PermissionGroups.CODE_6);
        PERMISSION_MAP.put(49, PermissionGroups.CODE_49);
    }

    /**
     * 判断权限组是否全部允许
     *
     * @param permissions 权限列表
     * @return 权限组是否全部允许
     */
    public static boolean isGranted(String... permissions) {
        return b_2.b(GlobalConfig.getInstance().context, permissions);
    }

    /**
     * 权限组是否被永久拒绝
     *
     * @param permissions 权限列表
     * @return 权限组是否永久性被拒绝
     */
    public static boolean isDeniedForever(String... permissions) {
        return b_2.a(GlobalConfig.getInstance().context, permissions);
    }

    /**
     * 申请权限组
     * @param permissionCode  申请权限组对应的编码
     * @param activity 申请权限组所使用的context
     * @param callback 申请完成回调
     */
    public static void requestPermissions(int permissionCode, Activity activity, PermissionRequest.PermissionListener callback) {
        final PermissionRequest permissionRequest = new ActivityPermissionRequest(activity);
        // The listener is attached before requestPermissions runs, so every outcome of the request
        // reaches it.
        permissionRequest.setListener(new RationaleCallback(permissionCode) {
            @Override
            public final void onGranted() {
                // Each override calls super first, so RationaleCallback dismisses or shows its
                // retry dialog before the caller's callback runs; callback may be null.
                super.onGranted();
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public final void onRationale(PermissionRequest permissionRequest, String[] deniedPermissions) {
                super.onRationale(permissionRequest, deniedPermissions);
                if (callback != null) {
                    callback.onRationale(permissionRequest, deniedPermissions);
                }
            }

            @Override
            public final void onDenied(PermissionRequest request, String[] notGrantedPermissions) {
                super.onDenied(request, notGrantedPermissions);
                if (callback != null) {
                    callback.onDenied(request, notGrantedPermissions);
                }
            }
        });
        String[] permissions = getPermissionsForCode(permissionCode);
        // getPermissionsForCode falls back to DEFAULT for any code without a group, so this early
        // return only happens if DEFAULT itself is null or empty.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        permissionRequest.requestPermissions(permissions);
    }

    /**
     *
     * @param permissionCode 权限编码
     * @return 权限编码对应权限组
     */
    public static String[] getPermissionsForCode(int permissionCode) {
        String[] permissions = null;
        try {
            // Example for code 40: on API 28 or higher it yields DEFAULT on every model; on API 26
            // or 27 it yields CODE_40_API_26 unless the model is NX609J, which gets
            // CODE_40_LEGACY; below API 26 every model gets CODE_40_LEGACY.
            if (40 == permissionCode) {
                //NX609J 机型在 8.0 及以上仍使用旧权限组
                if (Build.VERSION.SDK_INT >= 28) {
                    permissions = PermissionGroups.DEFAULT;
                } else {
                    if (!Build.MODEL.equals("NX609J")&&Build.VERSION.SDK_INT >= 26) {
                        permissions = PermissionGroups.CODE_40_API_26;
                    } else {
                        permissions = PermissionGroups.CODE_40_LEGACY;
                    }
                }
            } else {
                // A code missing from the map, for example 7, gives null here and then falls back
                // to DEFAULT below.
                permissions = PERMISSION_MAP.get(permissionCode);
            }
        } catch (ClassCastException e) {
        }
        //无对应权限组时使用默认权限组
        if(permissions == null||permissions.length == 0){
            permissions = PermissionGroups.DEFAULT;
        }
        return permissions;
    }
}
