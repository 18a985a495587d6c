// Stand-in for the Kwai chat SDK's logger (com.kwai.chat.components.mylogger.MyLog): writes to android.util.Log.
package com.kwai.chat.components.mylogger;

import android.util.Log;

public class MyLog {
    private static final String TAG = "imsdk";

    protected MyLog() {
    }

    /** One line to android.util.Log at the priority, with the stack trace when there is a throwable. */
    protected static void print(int priority, String tag, String msg, Throwable t) {
        Log.println(priority, tag, t == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(t));
    }

    public static void d(String msg) { print(Log.DEBUG, TAG, msg, null); }
    public static void d(Throwable t) { print(Log.DEBUG, TAG, String.valueOf(t), t); }
    public static void d(String tag, String msg) { print(Log.DEBUG, tag, msg, null); }
    public static void d(String tag, Throwable t) { print(Log.DEBUG, tag, String.valueOf(t), t); }
    public static void d(String tag, String msg, Throwable t) { print(Log.DEBUG, tag, msg, t); }

    public static void e(String msg) { print(Log.ERROR, TAG, msg, null); }
    public static void e(Throwable t) { print(Log.ERROR, TAG, String.valueOf(t), t); }
    public static void e(String tag, String msg) { print(Log.ERROR, tag, msg, null); }
    public static void e(String tag, Throwable t) { print(Log.ERROR, tag, String.valueOf(t), t); }
    public static void e(String tag, String msg, Throwable t) { print(Log.ERROR, tag, msg, t); }

    public static void v(String msg) { print(Log.VERBOSE, TAG, msg, null); }
    public static void v(Throwable t) { print(Log.VERBOSE, TAG, String.valueOf(t), t); }
    public static void v(String tag, String msg) { print(Log.VERBOSE, tag, msg, null); }
    public static void v(String tag, Throwable t) { print(Log.VERBOSE, tag, String.valueOf(t), t); }
    public static void v(String tag, String msg, Throwable t) { print(Log.VERBOSE, tag, msg, t); }

    public static void w(String msg) { print(Log.WARN, TAG, msg, null); }
    public static void w(Throwable t) { print(Log.WARN, TAG, String.valueOf(t), t); }
    public static void w(String tag, String msg) { print(Log.WARN, tag, msg, null); }
    public static void w(String tag, Throwable t) { print(Log.WARN, tag, String.valueOf(t), t); }
    public static void w(String tag, String msg, Throwable t) { print(Log.WARN, tag, msg, t); }
}
