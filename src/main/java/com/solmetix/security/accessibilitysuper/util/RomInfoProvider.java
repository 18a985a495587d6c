package com.solmetix.security.accessibilitysuper.util;

import android.os.Build;
import android.text.TextUtils;

import com.solmetix.security.accessibilitysuper.util.rom.SystemPropUtils;

/** The ROM the device runs, by name (EmotionUI, MIUI, Flyme, ColorOS, Funtouch) and version. */
public final class RomInfoProvider {

    public static final class RomInfo {
        public final String name;
        public final String version;

        RomInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }
    }

    private static final String[][] ROMS = {
            {"EmotionUI", "ro.build.version.emui"},
            {"MIUI", "ro.miui.ui.version.name"},
            {"ColorOS", "ro.build.version.opporom"},
            {"Funtouch", "ro.vivo.os.version"},
    };

    public static RomInfo getRomInfo() {
        for (String[] rom : ROMS) {
            String version = SystemPropUtils.get(rom[1]);
            if (!TextUtils.isEmpty(version)) {
                return new RomInfo(rom[0], version);
            }
        }
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        if (display.toLowerCase().contains("flyme")) {
            return new RomInfo("Flyme", display);
        }
        return new RomInfo("", "");
    }

    public static String getRomName() {
        return getRomInfo().name;
    }
}
