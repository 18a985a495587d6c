package com.solmetix.security.accessibilitysuper.util.rom;

import android.text.TextUtils;

/** MIUI detection by its version property. */
public final class MiuiUtils {

    public static boolean isMiui() {
        return !TextUtils.isEmpty(SystemPropUtils.get("ro.miui.ui.version.name"));
    }
}
