package com.velbeno.ringtone.api;

/**
 * The derived URLs below are built once from mHost when the class is initialized. Assigning mHost
 * later leaves them unchanged until refreshUrls runs.
 */
public class ApiUrls {

    public static String apiHost = "https://api.appsite.example";
    public static String idHost = "https://id.appsite.example";
    public static String logHost = "log.appsite.example";
    public static String mHost = "https://m.appsite.example";

    public static String feedbackUrl = "https://feedback.m.videoplatform.example/feedback/index.html#/?appType=ringtone";
    public static String educationUrl = mHost + "/education#/";
    public static String userProtocolUrl = mHost + "/protocol/index.html#/user";
    public static String privacyProtocolUrl = mHost + "/protocol/index.html#/privacy";
    public static String skinEducationUrl = mHost + "/education#/skin";
    public static String videoPromotionUrl = mHost + "/activity/video-promotion#/";

    public static String payTestHost = "https://gw-test.paysite.example";
    public static String payHost = "https://www.paysite.example";
    public static String withdrawPath = "/kspay/account/withdraw/index.html#/index?";
    public static String withdrawListPath = "/kspay/account/withdraw/index.html#/list?";

    /**
     * Rebuilds the education and protocol page URLs from the current {@link #mHost}.
     */
    public static void refreshUrls() {
        // skinEducationUrl and videoPromotionUrl are not rebuilt here and keep the value from
        // class initialization.
        educationUrl = mHost + "/education#/";
        userProtocolUrl = mHost + "/protocol/index.html#/user";
        privacyProtocolUrl = mHost + "/protocol/index.html#/privacy";
    }
}
