package com.solmetix.security.accessibilitysuper.util.rom;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import com.solmetix.security.accessibilitysuper.util.RomChecker;

import java.lang.reflect.Method;

/** Which ROM the device runs, and the overlay app-op state the ROM-specific checks read. */
public final class RomUtils {
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean isMiui() {
        return MiuiUtils.isMiui();
    }

    public static boolean isFlyme() {
        return RomChecker.isMeizu();
    }

    public static boolean isHuawei() {
        return RomChecker.isHuawei();
    }

    public static boolean isVivo() {
        return RomChecker.isVivo();
    }

    public static boolean isOppo() {
        return RomChecker.isOppo();
    }

    public static boolean isSmartisan() {
        return "smartisan".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isLenovo() {
        return "lenovo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isCoolpad() {
        return "coolpad".equalsIgnoreCase(Build.MANUFACTURER) || "yulong".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The overlay app-op mode, or -1 when it can't be read. */
    private static int overlayMode(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method m = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            return (Integer) m.invoke(ops, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
        } catch (Throwable e) {
            return -1;
        }
    }

    public static boolean isOverlayAllowed(Context context) {
        return overlayMode(context) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isOverlayDenied(Context context) {
        int mode = overlayMode(context);
        return mode == AppOpsManager.MODE_IGNORED || mode == AppOpsManager.MODE_ERRORED;
    }

    /** vivo below N keeps the same app-op. */
    public static boolean isVivoOverlayDenied(Context context) {
        return isOverlayDenied(context);
    }
}
