// Stand-in for a helper of the YM novel-reader SDK (the SDK is not served and this class is missing
// from the vendored source): written from the calls in com.fenneLin.activityComm.
package com.fenneLin.core;

import android.content.Context;

/** The SDK's set-up: keeps the application context its stores read. */
public final class AppConfig {
    private static Context applicationContext;
    public static String appKey;
    /** The host app's id at the payout page; none is registered here. */
    public static String bpid = "";
    public static String channel;
    public static boolean debug;

    private AppConfig() {
    }

    public static void init(Context context, String key, String channelName, boolean debugMode) {
        applicationContext = context.getApplicationContext();
        appKey = key;
        channel = channelName;
        debug = debugMode;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
