package com.solmetix.security.accessibilitysuper.util.rom;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** vivo Funtouch OS version, read from ro.vivo.os.version ("2.0", "3.1"...). */
public final class VivoPermissionUtils {

    /** The version as a number, or -1 when it isn't a Funtouch OS device. */
    public static double getFuntouchOsVersion() {
        Matcher m = Pattern.compile("(\\d+(\\.\\d+)?)").matcher(SystemPropUtils.get("ro.vivo.os.version"));
        if (!m.find()) {
            return -1;
        }
        try {
            return Double.parseDouble(m.group(1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static boolean isFuntouchOsVersionAtLeast3_1() {
        return getFuntouchOsVersion() >= 3.1;
    }
}
