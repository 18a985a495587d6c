// Stand-in for a helper of the YM novel-reader SDK (the SDK is not served and this class is missing
// from the vendored source): written from the calls in com.fenneLin.utils.RewardApi.
package com.fenneLin.utils;

public final class AppInfo {
    private AppInfo() {
    }

    /** The key the reward server gave the host app; none is issued here. */
    public static String getSignKey() {
        return "";
    }
}
