package com.solmetix.security.accessibilitysuper.util.system;

import com.solmetix.security.accessibilitysuper.util.rom.MiuiUtils;

/** Whether overlay windows need MIUI's extra flags. */
public final class FlagUtils {

    public static boolean useExtraFlags() {
        return MiuiUtils.isMiui();
    }
}
