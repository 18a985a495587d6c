/*
 * Checks and requests the permission the float ball needs to draw over other apps, choosing one of
 * two routes by device model. On the listed models it uses the system overlay setting; on every
 * other model it goes through the accessibility permission layer for type 48, which auto-fixes or
 * asks the user. Results reach ResultCallback as a CallBackCode, and nothing is reported when the
 * callback is null. The singleton holds no state of its own.
 */
package com.solmetix.ringtone.floatball.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.solmetix.ringtone.floatball.FloatBallManager;
import com.solmetix.security.accessibilitysuper.config.AccessibilityConfig;
import com.solmetix.security.accessibilitysuper.client.AccessibilityClient;
import com.solmetix.security.accessibilitysuper.ui.AccessibilityFixManager;
import com.solmetix.security.accessibilitysuper.util.AccessibilityChecker2;
import com.solmetix.security.accessibilitysuper.util.AccessibilityEnv;
import com.solmetix.security.permission.helper.PermissionHelper;
import com.velbeno.app.common.ActivityLauncher;
import com.velbeno.app.common.BaseActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

public class FloatBallSettingUtils {
    /**
     * volatile makes double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile FloatBallSettingUtils instance = null;

    public static FloatBallSettingUtils getInstance() {
        if (instance == null) {
            synchronized (FloatBallSettingUtils.class) {
                if (instance == null) {
                    instance = new FloatBallSettingUtils();
                }
            }
        }

        return instance;
    }

    /**
     * Compared exactly with the lowercased Build.MODEL, so "Vivo Y66" matches but "vivo y66 pro"
     * does not.
     */
    private static final String[] overlayModels = new String[]{"vivo y66", "mi note 3"};

    public boolean hasOverlayPermission(Context context) {
        if (Arrays.asList(overlayModels).contains(Build.MODEL.toLowerCase())) {
            // Below API 23 there is no runtime overlay check, so these models report true.
            if (Build.VERSION.SDK_INT >= 23) {
                return Settings.canDrawOverlays(context);
            } else {
                return true;
            }
        }
        return AccessibilityChecker2.hasFloatWindowPermission(context);
    }

    /**
     * A null activity returns without calling the callback.
     */
    public void requestOverlayPermission(BaseActivity activity, FloatBallSettingUtils.ResultCallback callback) {
        if (activity == null) {
            return;
        }
        if (Arrays.asList(overlayModels).contains(Build.MODEL.toLowerCase())) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(activity)) {
                    // Request code 10023 routes the result to onOverlayPermissionResult, which
                    // rechecks canDrawOverlays instead of trusting resultCode.
                    ActivityLauncher.startActivityForResult(activity, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 10023, (requestCode, resultCode, data) -> {
                        onOverlayPermissionResult(activity, callback, requestCode, resultCode, data);
                    });
                } else if (callback != null) {
                    callback.onResult(FloatBallSettingUtils.CallBackCode.TRUE);
                }
            } else if (callback != null) {
                callback.onResult(FloatBallSettingUtils.CallBackCode.TRUE);
            }
        } else {
            // currentId gets the same type 48 that is passed to requestAccessibilityPermission,
            // and it is set before prepare runs.
            AccessibilityConfig.currentId = 48;
            AccessibilityFixManager.prepare();
            requestAccessibilityPermission(activity, 48, callback);
        }
    }

    private static void onOverlayPermissionResult(BaseActivity activity, FloatBallSettingUtils.ResultCallback callback, int requestCode, int resultCode, Intent data) {
        // Results for any other request code are dropped without calling the callback.
        if (requestCode == 10023) {
            if (Settings.canDrawOverlays(activity)) {
                if (callback != null) {
                    callback.onResult(FloatBallSettingUtils.CallBackCode.TRUE);
                }
            } else if (callback != null) {
                callback.onResult(FloatBallSettingUtils.CallBackCode.FALSE);
            }
        }
    }

    private void requestAccessibilityPermission(Context activity, int type, FloatBallSettingUtils.ResultCallback callback) {
        // Already granted: TRUE is reported at once and no UI is shown.
        if (!AccessibilityChecker2.isPermissionMissing(activity, type)) {
            if (callback != null) {
                callback.onResult(FloatBallSettingUtils.CallBackCode.TRUE);
            }
        } else {
            AccessibilityClient.OnFinishListener onFinishListener = resultCode -> onAccessibilitypermissionResult(callback, activity, type, resultCode);
            // Auto-fix is used only when it is supported for this type on FloatBallManager's
            // context and the environment does not demand manual opening; otherwise the user is
            // asked.
            if (AccessibilityChecker2.isAutoFixSupported(FloatBallManager.getInstance().context, type) && !AccessibilityEnv.isManualOpenRequired()) {
                PermissionHelper.startAutoFix(type, onFinishListener, activity);
            } else {
                PermissionHelper.requestAccessibility(type, onFinishListener, activity);
            }
        }
    }

    private static void onAccessibilitypermissionResult(FloatBallSettingUtils.ResultCallback callback, Context activity, int type, int resultCode) {
        // CANCEL is passed through unchanged; any other result code is ignored and the permission
        // is rechecked, so the reported value is FALSE or TRUE from the real state.
        if (resultCode == CallBackCode.CANCEL) {
            if (callback != null) {
                callback.onResult(resultCode);
            }
        } else if (AccessibilityChecker2.isPermissionMissing(activity, type)) {
            if (callback != null) {
                callback.onResult(CallBackCode.FALSE);
            }
        } else if (callback != null) {
            callback.onResult(CallBackCode.TRUE);
        }
    }

    public interface ResultCallback {
        void onResult(@FloatBallSettingUtils.CallBackCode int code);
    }

    /**
     * Source retention only lets tools check the values; at runtime they are plain ints. INVALID
     * is never reported here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallBackCode {
        int INVALID = -1;
        int FALSE = 0;
        int TRUE = 1;
        int CANCEL = 3;
    }
}
