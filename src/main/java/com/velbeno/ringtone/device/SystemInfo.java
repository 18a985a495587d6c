/*
 * Labels the OS by prefixing the Android release, so release "9" yields "ANDROID_9".
 */
package com.velbeno.ringtone.device;

public final class SystemInfo {

    public static String getOsVersionName() {
        return "ANDROID_" + android.os.Build.VERSION.RELEASE;
    }
}
