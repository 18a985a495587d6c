/*
 * Wraps RxPermissions runtime-permission requests in Observables. Single-permission requests emit
 * at once for an empty or already granted permission. Otherwise they ask the system and, when
 * enabled, run a rationale callback only if the user denied the request and the system showed no
 * rationale either before or after it. Multi-permission requests emit one Boolean for the whole
 * set. Below API 23 every non-empty permission counts as granted and no rationale is reported.
 */
package com.velbeno.gifshow.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.velbeno.app.common.BaseActivity;
import com.velbeno.app.common.permission.R;
import com.velbeno.utility.ArrayUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class PermissionHelper {

    /**
     * Uses a new RxPermissions bound to the activity, with automatic rationale handling turned on.
     */
    public static Observable<Permission> requestPermission(BaseActivity activity, String permission) {
        return requestPermissionWithCallback(new RxPermissions(activity), activity, permission, true);
    }

    public static Observable<Permission> requestPermissionWithCallback(
            final RxPermissions requester,
            final BaseActivity activity, final String permission,
            boolean autoShowRequestRationalDialog) {
        // Null when automatic handling is off; handlePermissionResult checks both the flag and
        // null before calling it.
        final Function<Permission, Void> callback;
        if (autoShowRequestRationalDialog) {
            callback = result -> {
                buildRationaleMessage(activity, result);
                return null;
            };
        } else {
            callback = null;
        }
        // An empty name emits a denied result with an empty name, without prompting.
        if (TextUtils.isEmpty(permission)) {
            return Observable.just(new Permission("", false));
        }
        // A permission already held emits a granted result at once, with no system dialog or
        // rationale check.
        if (hasPermission(activity, permission)) {
            return Observable.just(new Permission(permission, true));
        }
        // Captured before the request, so handlePermissionResult can compare it with the value
        // after the user answers.
        final boolean shouldShowRationale = shouldShowRationale(activity, permission);

        // TRIGGER starts the request on subscription. ensureEach emits one Permission per name,
        // here exactly one, which doOnNext handles before passing it on unchanged.
        return Observable.just(RxPermissions.TRIGGER)
                .compose(requester.ensureEach(permission))
                .doOnNext(permissionResult ->
                        handlePermissionResult(activity, permission, autoShowRequestRationalDialog,
                                shouldShowRationale, callback, permissionResult));

    }

    /**
     * Looks up a message only when the permission is still not held. Several permissions share a
     * message; for example, READ and WRITE_EXTERNAL_STORAGE both map to the storage text.
     */
    private static Void buildRationaleMessage(BaseActivity activity, Permission result) {
        String[] permissions = {result.name};
        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                Resources resources = activity.getResources();
                @StringRes int resId = -1;
                switch (permission) {
                    case Manifest.permission.READ_PHONE_STATE:
                        resId = R.string.request_read_phone_permission_message;
                        break;
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        resId = R.string.request_storage_permission_message;
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        resId = R.string.request_location_permission_message;
                        break;
                    case Manifest.permission.CAMERA:
                        resId = R.string.request_camera_permission_message;
                        break;
                    case Manifest.permission.READ_CONTACTS:
                        resId = R.string.request_read_contacts_permission_message;
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        resId = R.string.request_record_audio_permission_message;
                        break;
                }
                // permissions without a message have no string resource
                if (resId != -1) {
                    builder.append(resources.getString(resId));
                    builder.append('\n');
                }
            }
        }
        return null;
    }

    private static void handlePermissionResult(BaseActivity activity, String permission, boolean autoShowRequestRationalDialog, boolean shouldShowRationale, Function<Permission, Void> callback, Permission permissionResult) throws Exception {
        boolean permissionGranted;
        // The assignment records the grant before the check. The block runs only for a denial
        // where the system now also declines to show a rationale.
        if (!(permissionGranted = permissionResult.granted) && !shouldShowRationale(activity, permission)) {
            if (autoShowRequestRationalDialog && !shouldShowRationale && callback != null) {
                // only call the callback when no rationale is needed,
                // neither before nor after the request.
                callback.apply(permissionResult);
            }
        }
    }

    /**
     * 请求权限, 所有权限都已授予时直接返回true
     *
     * @param activity  activity
     * @param neededPermissions neededPermissions
     * @return 是否获取权限
     */

    public static Observable<Boolean> requestPermissions(final BaseActivity activity, final String...
            neededPermissions) {
        // A null or finishing activity emits false without prompting.
        if (activity == null || activity.isFinishing()) {
            return Observable.just(false);
        }
        if (ArrayUtils.isEmpty(neededPermissions)) {
            return Observable.just(true);
        }
        // One missing permission is enough to request the whole list. ensure emits a single
        // Boolean that is true only when every permission is granted.
        for (String permission : neededPermissions) {
            if(!hasPermission(activity, permission)) {
                return Observable.just(RxPermissions.TRIGGER)
                        .compose(new RxPermissions(activity).ensure(neededPermissions));
            }
        }
        return Observable.just(true);
    }

    /**
     * Returns false before API 23, where runtime rationales do not exist.
     */
    static boolean shouldShowRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * 检查权限.
     *
     * @param context    上下文
     * @param permission 权限
     * @return 结果
     */
    static boolean hasPermission(Context context, String permission) {
        // Empty names count as not granted. Before API 23 any other name counts as granted,
        // because permissions there are granted at install.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
