package com.kwai.imsdk.internal.util;

import android.content.Context;

/**
 * Process-wide IM state: foreground flag, database state, pending background sync, user group.
 */
public final class AppStateUtils {
    private static volatile boolean foreground = true;
    private static volatile boolean backgroundSyncPending;
    private static volatile int state;
    private static volatile String userGroup = "";

    private AppStateUtils() {
    }

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static boolean isInForeground() {
        return foreground;
    }

    public static void markBackgroundSync() {
        backgroundSyncPending = true;
    }

    public static void setState(int newState) {
        state = newState;
    }

    public static void resetState() {
        state = 0;
        backgroundSyncPending = false;
    }

    public static void updateUserGroup(String group) {
        userGroup = group == null ? "" : group;
    }

    /** Configuration is requested only while the app is in the foreground. */
    public static boolean canRequestConfig(Context context) {
        return foreground;
    }
}
