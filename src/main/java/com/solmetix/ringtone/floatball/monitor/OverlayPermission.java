/*
 * Checks and requests permission to draw over other apps, by one of two routes. Devices whose
 * lowercased model is in specialModels use the platform check and the system overlay settings
 * page; the result comes back through OverlayResultListener to handleOverlayResult. All other
 * devices use the accessibility permission tooling with permission id 48; its finish event comes
 * back through PermissionResultListener to handlePermissionResult. Either way the ResultCallback,
 * which may be null, gets 1 when the permission is held, 0 when it is not, or a status passed
 * through unchanged.
 */
package com.solmetix.ringtone.floatball.monitor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.kwai.app.common.utils.ActivityResultUtils;
import com.solmetix.ringtone.floatball.PushReceiverRegistrar;
import com.solmetix.security.accessibilitysuper.config.AccessibilityConfig;
import com.solmetix.security.accessibilitysuper.ui.AccessibilityController;
import com.solmetix.security.accessibilitysuper.util.AccessibilityChecker2;
import com.solmetix.security.accessibilitysuper.util.PermissionChecker;
import com.solmetix.security.accessibilitysuper.util.RomChecker;
import com.solmetix.security.permission.manual.ManualPermissionLauncher;
import com.velbeno.app.common.BaseActivity;

import java.util.Arrays;

public class OverlayPermission {

    /**
     * 特殊机型白名单
     */
    private static final String[] specialModels = new String[]{"vivo y66", "mi note 3"};

    private static volatile OverlayPermission instance;

    /**
     * Creates the shared instance lazily with double-checked locking. The volatile field lets
     * threads that skip the lock see a fully built object.
     */
    public static OverlayPermission getInstance() {
        if (null == instance) {
            synchronized (OverlayPermission.class) {
                if (null == instance) {
                    instance = new OverlayPermission();
                }
            }
        }

        return instance;
    }

    /**
     * 检测悬浮窗权限
     *
     * @param context 上下文
     * @return 是否授予权限
     */
    public static boolean hasOverlayPermission(Context context) {
        // The match is exact after lowercasing. A model string that differs from an entry only in
        // case matches; one with extra words does not.
        if (Arrays.asList(specialModels).contains(Build.MODEL.toLowerCase())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.canDrawOverlays(context);
            } else {
                // Before API 23 the platform has no runtime overlay check, so listed models are
                // reported as allowed.
                return true;
            }
        } else {
            return PermissionChecker.isFloatWindowAllowed(context);
        }
    }

    /**
     * 请求悬浮窗权限
     *
     * @param activity activity
     * @param callback 回调
     */
    public static void requestOverlayPermission(final BaseActivity activity, final ResultCallback callback) {
        if (Arrays.asList(specialModels).contains(Build.MODEL.toLowerCase())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(activity)) {
                    // Opens the overlay settings page for this package. Request code 10023 is the
                    // one handleOverlayResult looks for when the user returns.
                    ActivityResultUtils.startActivityForResult(activity, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())), 10023, new OverlayResultListener(activity, callback));
                } else if (null != callback) {
                    callback.onResult(1);
                }
            } else if (null != callback) {
                callback.onResult(1);
            }
        } else {
            // Records 48 as the current id in AccessibilityConfig and suspends
            // AccessibilityController before the check and request below.
            AccessibilityConfig.currentId = 48;

            AccessibilityController.suspend();
            // If the permission is already held, the callback gets 1 at once and no guide is
            // launched.
            if (!AccessibilityChecker2.isPermissionMissing(activity, 48)) {
                if (null != callback) {
                    callback.onResult(1);
                }
                return;
            }

            PermissionResultListener listener = new PermissionResultListener(callback, activity);
            Context appContext = PushReceiverRegistrar.getInstance().context;
            // When a manual guide is required, the RomChecker test picks requestManual or
            // requestManualForced; otherwise the forced variant is used. Every branch reports back
            // through listener.
            if (AccessibilityChecker2.requiresManualGuide(activity, 48)) {
                if (!RomChecker.isVivo()) {
                    ManualPermissionLauncher.requestManual(48, listener, activity);
                } else {
                    ManualPermissionLauncher.requestManualForced(48, listener, activity);
                }
            } else {
                ManualPermissionLauncher.requestManualForced(48, listener, activity);
            }
        }
    }

    /**
     * Runs when the settings page returns. Any other request code is ignored and no callback
     * fires. The result is read from canDrawOverlays rather than resultCode, and this method is
     * reached only from the API 23+ path, where that call exists.
     */
    static final void handleOverlayResult(BaseActivity activity, ResultCallback callback, int requestCode) {
        if (requestCode == 10023) {
            if (Settings.canDrawOverlays(activity)) {
                if (null != callback) {
                    callback.onResult(1);
                }
            } else {
                if (null != callback) {
                    callback.onResult(0);
                }
            }
        }
    }

    static final void handlePermissionResult(ResultCallback callback, Context context, int permission, int status) {
        // Status 3 goes to the callback unchanged, with no recheck. Any other status is replaced
        // by a fresh check: 0 if the permission is still missing, 1 otherwise.
        if (status == 3) {
            if (callback != null) {
                callback.onResult(status);
            }
        } else {
            if (AccessibilityChecker2.isPermissionMissing(context, permission)) {
                if (null != callback) {
                    callback.onResult(0);
                }
            } else if (null != callback) {
                callback.onResult(1);
            }
        }
    }

    public interface ResultCallback {
        /**
         * 返回检查权限的结果
         *
         * @param status 权限结果
         */
        void onResult(int status);
    }

}
