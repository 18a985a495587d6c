package com.solmetix.security.accessibilitysuper.util;

import android.util.Log;

/** Debug log of the permission-repair library. */
public final class LogUtil {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
