/*
 * Three mutable static strings, each empty until some caller assigns it.
 */
package com.velbeno.ringtone.device;

public final class DeviceIdentity {
    public static String first = "";
    public static String bssid = "";
    public static String third = "";
}
