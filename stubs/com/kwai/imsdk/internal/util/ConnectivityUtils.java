// Stand-in for the IM SDK's connection watchdog (com.kwai.imsdk.internal.util.ConnectivityUtils): the
// in-process link here never drops, so login, foreground changes and lost sending need no reconnect.
package com.kwai.imsdk.internal.util;

public final class ConnectivityUtils {
    private ConnectivityUtils() {
    }

    public static void onLogin() {
    }

    public static void onSendUnavailable() {
    }

    public static void onForegroundChanged() {
    }
}
