// Stand-in for the Kwai chat SDK's logger (com.kwai.chat.kwailink.log.KwaiLinkLogger): writes to android.util.Log.
package com.kwai.chat.kwailink.log;

import android.util.Log;

import com.kwai.chat.components.mylogger.MyLog;

/** The e/v/w forms are MyLog's, inherited. */
public final class KwaiLinkLogger extends MyLog {
    private static final String TAG = "kwailink";

    private KwaiLinkLogger() {
    }

    public static void debug(String msg) { print(Log.DEBUG, TAG, msg, null); }
    public static void debug(Throwable t) { print(Log.DEBUG, TAG, String.valueOf(t), t); }
    public static void debug(String tag, String msg) { print(Log.DEBUG, tag, msg, null); }
    public static void debug(String tag, Throwable t) { print(Log.DEBUG, tag, String.valueOf(t), t); }
    public static void debug(String tag, String msg, Throwable t) { print(Log.DEBUG, tag, msg, t); }

    public static void error(String msg) { print(Log.ERROR, TAG, msg, null); }
    public static void error(Throwable t) { print(Log.ERROR, TAG, String.valueOf(t), t); }
    public static void error(String tag, String msg) { print(Log.ERROR, tag, msg, null); }
    public static void error(String tag, Throwable t) { print(Log.ERROR, tag, String.valueOf(t), t); }
    public static void error(String tag, String msg, Throwable t) { print(Log.ERROR, tag, msg, t); }

    public static void i(String msg) { print(Log.INFO, TAG, msg, null); }
    public static void i(Throwable t) { print(Log.INFO, TAG, String.valueOf(t), t); }
    public static void i(String tag, String msg) { print(Log.INFO, tag, msg, null); }
    public static void i(String tag, Throwable t) { print(Log.INFO, tag, String.valueOf(t), t); }
    public static void i(String tag, String msg, Throwable t) { print(Log.INFO, tag, msg, t); }

    public static void info(String msg) { print(Log.INFO, TAG, msg, null); }
    public static void info(Throwable t) { print(Log.INFO, TAG, String.valueOf(t), t); }
    public static void info(String tag, String msg) { print(Log.INFO, tag, msg, null); }
    public static void info(String tag, Throwable t) { print(Log.INFO, tag, String.valueOf(t), t); }
    public static void info(String tag, String msg, Throwable t) { print(Log.INFO, tag, msg, t); }

    public static void warn(String msg) { print(Log.WARN, TAG, msg, null); }
    public static void warn(Throwable t) { print(Log.WARN, TAG, String.valueOf(t), t); }
    public static void warn(String tag, String msg) { print(Log.WARN, tag, msg, null); }
    public static void warn(String tag, Throwable t) { print(Log.WARN, tag, String.valueOf(t), t); }
    public static void warn(String tag, String msg, Throwable t) { print(Log.WARN, tag, msg, t); }
}
