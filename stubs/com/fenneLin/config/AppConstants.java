// Stand-in for the YM novel-reader SDK's constants (the SDK is not served and this class is missing
// from the vendored source): written from the calls in com.fenneLin.utils.RewardApi.
package com.fenneLin.config;

public final class AppConstants {
    /** The host app's product id at the reward server; none is registered here. */
    public static String productId = "";
    /** The city last located; nothing locates it here. */
    public static String localCity = "";

    private AppConstants() {
    }
}
