package com.solmetix.security.accessibilitysuper.util.rom;

import android.text.TextUtils;

/** MIUI detection by its version property. */
public final class MiuiUtils {

    public static boolean isMiui() {
        return !TextUtils.isEmpty(SystemPropUtils.get("ro.miui.ui.version.name"));
    }

    /** MIUI 8 or later ("V8", "V9", "V10"...). */
    public static boolean isNewMiui() {
        String name = SystemPropUtils.get("ro.miui.ui.version.name");
        try {
            return name != null && name.startsWith("V") && Integer.parseInt(name.substring(1)) >= 8;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
