package com.solmetix.security.accessibilitysuper.util.rom;

import android.os.Build;
import android.text.TextUtils;

/** The 360 / Qiku ROM, which keeps its own overlay switch even on old Android versions. */
public final class DeviceFeatureChecker {

    public static boolean isFeatureSupported() {
        String ui = SystemPropUtils.get("ro.build.uiversion");
        return (!TextUtils.isEmpty(ui) && ui.toUpperCase().contains("360UI"))
                || "QiKU".equalsIgnoreCase(Build.MANUFACTURER) || "360".equals(Build.MANUFACTURER);
    }
}
