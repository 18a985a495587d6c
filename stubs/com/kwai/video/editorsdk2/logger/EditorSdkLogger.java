// Stand-in for the video editor SDK's logger (com.kwai.video.editorsdk2.logger.EditorSdkLogger):
// writes to android.util.Log.
package com.kwai.video.editorsdk2.logger;

import android.util.Log;

public final class EditorSdkLogger {
    private EditorSdkLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
