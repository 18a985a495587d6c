package com.velbeno.ringtone.api;

/**
 * The derived URLs below are built once from mHost when the class is initialized. Assigning mHost
 * later leaves them unchanged until refreshUrls runs.
 */
public class ApiUrls {

    /**
     * The one setting that points the app at another server (a local stand-in, for example): the
     * system property "ringtone.api.host", a base url such as "http://127.0.0.1:8080". When set,
     * the api, id, push and page hosts all use it.
     */
    public static final String HOST_OVERRIDE = System.getProperty("ringtone.api.host");

    /** The api host the app ships with; the id and push clients use their own hosts only with it. */
    public static final String PRODUCTION_API_HOST = host("https://api.appsite.example");

    public static String apiHost = PRODUCTION_API_HOST;
    public static String idHost = host("https://id.appsite.example");
    public static String pushHost = host("https://push.appsite.example");
    public static String logHost = "log.appsite.example";
    public static String mHost = host("https://m.appsite.example");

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
     * Rebuilds the education, protocol and promotion page URLs from the current {@link #mHost}.
     */
    public static void refreshUrls() {
        educationUrl = mHost + "/education#/";
        userProtocolUrl = mHost + "/protocol/index.html#/user";
        privacyProtocolUrl = mHost + "/protocol/index.html#/privacy";
        skinEducationUrl = mHost + "/education#/skin";
        videoPromotionUrl = mHost + "/activity/video-promotion#/";
    }

    /**
     * Points the api and page hosts at the test servers of {@link ApiHosts} (the api host there
     * honours a stored "debugHost") or back at the ones the app ships with.
     */
    public static void switchEnvironment(boolean isDebug) {
        ApiHosts.switchEnvironment(isDebug);
        apiHost = isDebug ? ApiHosts.apiHost : PRODUCTION_API_HOST;
        mHost = isDebug ? ApiHosts.mobileHost : host("https://m.appsite.example");
        refreshUrls();
    }

    private static String host(String placeholder) {
        return HOST_OVERRIDE != null && !HOST_OVERRIDE.isEmpty() ? HOST_OVERRIDE : placeholder;
    }
}
