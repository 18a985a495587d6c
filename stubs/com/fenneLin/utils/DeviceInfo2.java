// Stand-in for a helper of the YM novel-reader SDK (the SDK is not served and this class is missing
// from the vendored source): written from the calls in com.fenneLin.utils.RewardApi.
package com.fenneLin.utils;

public final class DeviceInfo2 {
    private DeviceInfo2() {
    }

    /** The device IMEI; the app holds no phone-state permission for it, so it is empty. */
    public static String getImei() {
        return "";
    }
}
