// Stand-in for the Azeroth SDK's argument checks (com.kwai.middleware.azeroth.utils.Checks), also
// reached as com.kwai.middleware.imp.util.Checks: precondition checks and main-thread posting.
package com.kwai.middleware.azeroth.utils;

import android.os.Handler;
import android.os.Looper;

public final class Checks {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Checks() {
    }

    public static void checkArgument(boolean ok) {
        if (!ok) throw new IllegalArgumentException();
    }

    public static void checkArgument(boolean ok, Object message) {
        if (!ok) throw new IllegalArgumentException(String.valueOf(message));
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }

    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }

    public static String checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("empty value");
        return value;
    }

    public static byte[] checkNotEmpty(byte[] value) {
        if (value == null || value.length == 0) throw new IllegalArgumentException("empty value");
        return value;
    }

    public static String checkEventName(String name) {
        return checkNotEmpty(name);
    }

    public static void postToMain(Runnable task) {
        MAIN.post(task);
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run(); else MAIN.post(task);
    }
}
