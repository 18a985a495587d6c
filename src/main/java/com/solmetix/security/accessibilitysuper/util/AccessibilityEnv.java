package com.solmetix.security.accessibilitysuper.util;

import com.solmetix.security.accessibilitysuper.GlobalConfig;

/**
 * The device facts the features weigh before a repair: whether this app's accessibility service is
 * already on (no need to guide the user to it), whether the ROM makes the user switch permissions
 * on by hand (vivo), and whether it is one of the special devices.
 */
public final class AccessibilityEnv {

    private AccessibilityEnv() {
    }

    public static boolean isAccessibilityEnv() {
        return AccessibilityChecker2.isAccessibilityOn(GlobalConfig.getInstance().context);
    }

    public static boolean isGuideDisabled() {
        return isAccessibilityEnv();
    }

    public static boolean isManualOpenRequired() {
        return DeviceUtils.isVivo();
    }

    public static boolean isSpecialRom() {
        return PermissionChecker.isSpecialDevice();
    }
}
