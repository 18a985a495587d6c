// Stand-in for a helper of the YM novel-reader SDK (the SDK is not served and this class is missing
// from the vendored source): written from the call in com.fenneLin.activityComm.WebViewFragment.
package com.fenneLin.config;

/** Whether an ad page runs as a coin task. There is no coin-task server here, so it never does. */
public final class AdTaskHelper {
    private AdTaskHelper() {
    }

    public static boolean isAdCoinTask() {
        return false;
    }
}
