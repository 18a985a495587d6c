// Stand-in for the Leto mini-game SDK's logger (not served): writes to the Android log.
package com.vallavan.lib.leto.trace;

import android.util.Log;

public final class LetoTrace {
    private LetoTrace() {}

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
