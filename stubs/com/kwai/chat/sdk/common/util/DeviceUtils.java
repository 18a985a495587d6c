// Stand-in for the Kwai chat SDK's device helper (com.kwai.chat.sdk.common.util.DeviceUtils, also
// reached as com.kwai.chat.common.utils.DeviceUtils): the Android id as device id.
package com.kwai.chat.sdk.common.util;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getDeviceId(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
