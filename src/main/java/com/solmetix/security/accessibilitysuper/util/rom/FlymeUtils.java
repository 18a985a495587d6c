package com.solmetix.security.accessibilitysuper.util.rom;

import android.os.Build;

/** Meizu's Flyme: the guides for its permission pages need Flyme 6 or later. */
public final class FlymeUtils {

    public static boolean isFlymeVersionSupported() {
        if (!RomUtils.isFlyme()) {
            return false;
        }
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.replaceAll("[^0-9.]", " ").trim();
        try {
            return Integer.parseInt(display.split("[ .]")[0]) >= 6;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
