/*
 * Holds three mutable process-wide identifiers, each an empty string until some code assigns it.
 */
package com.velbeno.ringtone.device;

public final class DeviceIds {
    public static String deviceId = "";
    public static String deviceChannel = "";
    public static String deviceToken = "";
}
