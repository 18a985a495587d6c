package com.solmetix.security.accessibilitysuper.util.rom;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.solmetix.security.accessibilitysuper.GlobalConfig;

/** Overlay and shortcut permission checks that work across API levels. */
public final class CompatUtils {

    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    /** As hasOverlayPermission, false when the system check throws. */
    public static boolean canDrawOverlaysCompat(Context context) {
        try {
            return hasOverlayPermission(context);
        } catch (Throwable e) {
            return false;
        }
    }

    /** Shortcut installing follows the app's overlay permission on the ROMs that ask for it. */
    public static boolean isPermissionGranted() {
        return RomUtils.isOverlayAllowed(GlobalConfig.getInstance().context);
    }
}
