package com.solmetix.security.accessibilitysuper.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.store.PreferenceStore;

import java.util.List;

/**
 * What the features ask before a repair: is this app's accessibility service on, which permissions
 * of a feature are missing (states as PermissionChecker gives them: 3 granted, 2 denied), and
 * whether the guide has been shown for it.
 */
public final class AccessibilityChecker2 {

    private AccessibilityChecker2() {
    }

    public static boolean isAccessibilityOn(Context context) {
        if (context == null) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return !TextUtils.isEmpty(enabled) && enabled.contains(context.getPackageName() + "/");
    }

    public static int getPermissionState(Context context, int permissionId, int unknownState) {
        return PermissionChecker.checkPermissionCode(context, permissionId, unknownState);
    }

    public static int checkState(Context context, int permissionId, int unknownState) {
        return getPermissionState(context, permissionId, unknownState);
    }

    public static List<PermissionItem> getPermissionList(Context context, int featureType) {
        return PermissionChecker.getPermissionItems(context, featureType);
    }

    public static boolean isPermissionMissing(Context context, int featureType) {
        return !PermissionChecker.allPermissionsGranted(context, featureType);
    }

    public static boolean needsAccessibility(Context context, int featureType) {
        return isPermissionMissing(context, featureType);
    }

    /** The rules can fix the feature's items by themselves (none needs a manual guide). */
    public static boolean isAutoFixSupported(Context context, int featureType) {
        return !PermissionChecker.needsPermissionGuide(context, featureType);
    }

    public static boolean requiresManualGuide(Context context, int featureType) {
        return PermissionChecker.needsPermissionGuide(context, featureType);
    }

    /** True only the first time it is asked for a feature. */
    public static boolean isFirstRequest(Context context, int featureType) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        String key = "accessibility_requested_" + featureType;
        boolean first = !store.getBoolean(key, false);
        if (first) {
            store.putBoolean(key, true);
        }
        return first;
    }

    /** True from the second time on; the first call records the guide as shown. */
    public static boolean hasShownGuide(Context context, int featureType) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        String key = "accessibility_guide_shown_" + featureType;
        boolean shown = store.getBoolean(key, false);
        if (!shown) {
            store.putBoolean(key, true);
        }
        return shown;
    }

    public static boolean shouldSkipGuide(Context context, int featureType) {
        return hasShownGuide(context, featureType);
    }

    public static boolean isFloatingWindowAllowed(Context context) {
        return PermissionChecker.isFloatWindowAllowed(context);
    }

    public static boolean hasFloatWindowPermission(Context context) {
        return isFloatingWindowAllowed(context);
    }

    /** 3 when overlays are allowed, 2 when not. */
    public static int getFloatingWindowState(Context context, int fixType) {
        return isFloatingWindowAllowed(context) ? 3 : 2;
    }

    public static boolean isNotificationAllowed(Context context) {
        return PermissionChecker.notificationsEnabled(context);
    }
}
