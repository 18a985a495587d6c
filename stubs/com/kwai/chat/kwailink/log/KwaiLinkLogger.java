// Stand-in for the Kwai chat SDK's logger (com.kwai.chat.kwailink.log.KwaiLinkLogger): writes to android.util.Log.
package com.kwai.chat.kwailink.log;

import android.util.Log;

import com.kwai.chat.components.mylogger.MyLog;

/** The e/v/w forms are MyLog's, inherited. */
public final class KwaiLinkLogger extends MyLog {
    private static final String TAG = "kwailink";

    private KwaiLinkLogger() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(Throwable t) {
        Log.d(TAG, String.valueOf(t), t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Throwable t) {
        Log.d(tag, String.valueOf(t), t);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(Throwable t) {
        Log.i(TAG, String.valueOf(t), t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, Throwable t) {
        Log.i(tag, String.valueOf(t), t);
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(Throwable t) {
        Log.i(TAG, String.valueOf(t), t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, Throwable t) {
        Log.i(tag, String.valueOf(t), t);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(Throwable t) {
        Log.w(TAG, String.valueOf(t), t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, Throwable t) {
        Log.w(tag, String.valueOf(t), t);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }
}
