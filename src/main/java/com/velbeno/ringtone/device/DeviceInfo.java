/*
 * Builds an OS tag from the Android release, such as "ANDROID_13".
 */
package com.velbeno.ringtone.device;

import android.os.Build;

public final class DeviceInfo {
    public static String getOsVersionTag() {
        return "ANDROID_" + Build.VERSION.RELEASE;
    }
}
