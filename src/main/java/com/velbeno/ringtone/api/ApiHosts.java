/*
 * Holds the mutable base hosts and the page URLs built from them, and switches the whole set
 * between debug and production values. Strings copied out of these fields earlier are not updated,
 * so a reader only sees the values that were current when it read them.
 */
package com.velbeno.ringtone.api;

import com.velbeno.ringtone.PreferenceHelper;

public final class ApiHosts {
    public static String apiHost = "https://api.ringtoneapp.example";
    public static String mobileHost = "http://m.ringtoneapp.example";
    public static String idHost = "https://id.ringtoneapp.example";
    public static String logHost = "log.ringtoneapp.example";

    public static String feedbackUrl = mobileHost + "/feedback?#/";
    public static String educationUrl = mobileHost + "/education#/";
    public static String userProtocolUrl = mobileHost + "/protocol/index.html#/user";
    public static String privacyProtocolUrl = mobileHost + "/protocol/index.html#/privacy";

    public static void switchEnvironment(boolean isDebug) {
        if (isDebug) {
            // The debug API host comes from the stored "debugHost" preference, and the test host
            // is passed in as the default.
            apiHost = PreferenceHelper.INSTANCE.get("debugHost", String.class, "http://rt-api.test.devhost.example");
            idHost = "http://ringtone.id.test.devhost.example";
            logHost = "log.ringtoneapp.example";
            mobileHost = "http://node-dev1.test.devhost.example";
        } else {
            apiHost = "https://api.ringtoneapp.example";
            idHost = "https://id.ringtoneapp.example";
            logHost = "log.ringtoneapp.example";
            mobileHost = "http://m.ringtoneapp.example";
        }

        // The page URLs were joined once at class load, so they must be rebuilt here or they would
        // keep pointing at the previous mobileHost.
        feedbackUrl = mobileHost + "/feedback?#/";
        educationUrl = mobileHost + "/education#/";
        userProtocolUrl = mobileHost + "/protocol/index.html#/user";
        privacyProtocolUrl = mobileHost + "/protocol/index.html#/privacy";
    }
}
