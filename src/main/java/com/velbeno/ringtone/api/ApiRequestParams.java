/*
 * Builds the per-request data that the Retrofit setup asks for: fixed headers, a Cookie header, a
 * single post parameter and an MD5 signature helper. The Cookie carries device, locale, network,
 * app version and account fields. These fields are gathered fresh on every getHeaders call, so a
 * change in network or login state shows up on the next request.
 */
package com.velbeno.ringtone.api;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velbeno.retrofit.RetrofitConfig;
import com.velbeno.ringtone.Application;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.device.DeviceInfo;
import com.velbeno.utility.LocaleUtils;
import com.velbeno.utility.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import sg.velbeno.AppConstants;

public final class ApiRequestParams implements RetrofitConfig.Params {

    /**
     * Returns a new map on each call. The login tokens are added only while logged in, but userId
     * is always added.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> commonParams = new HashMap<>();

        commonParams.put("did", DeviceInfo.deviceId);//id
        commonParams.put("imei", DeviceInfo.imei);
        commonParams.put("language", LocaleUtils.getLanguage());
        commonParams.put("sys", "ANDROID_" + Build.VERSION.RELEASE);
        commonParams.put("c", AppConstants.channel);//渠道

        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(Application.getInstance());
        // Stays "unknown" when there is no active network, or when its type is neither mobile nor
        // Wi-Fi.
        String networkType = "unknown";
        if (info != null) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    // On mobile the subtype name (for example "LTE") is preferred, and the type
                    // name is used when the subtype is empty.
                    networkType = info.getSubtypeName();
                    if (TextUtils.isEmpty(networkType)) {
                        networkType = info.getTypeName();
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkType = info.getTypeName();
                    break;
            }
        }
        commonParams.put("net", networkType);
        commonParams.put("mod", DeviceInfo.model);
        commonParams.put("app", "100");
        commonParams.put("appver", AppConstants.versionName);

        AccountManager manager = AccountManager.Companion.getInstance();
        if (manager.hasLogin()) {
            commonParams.put("passToken", manager.getPassToken());
            commonParams.put("ringtone.api_st", manager.getSidSt());
        }
        commonParams.put("userId", String.valueOf(manager.getUserId()));
        return commonParams;
    }

    /**
     * Joins every common field as key=value pairs separated by semicolons. For example, did=x and
     * app=100 give "did=x;app=100", in whatever order the HashMap yields; a null value is appended
     * as the text "null".
     */
    private static String buildCookieString() {
        StringBuilder rb = new StringBuilder();
        Map<String, String> params = buildCommonParams();
        for (Map.Entry<String, String> param : params.entrySet()) {
            rb.append(param.getKey()).append("=").append(param.getValue()).append(";");
        }
        // Drops the trailing ';'. buildCommonParams always adds entries, so the builder is never
        // empty at this point.
        rb.deleteCharAt(rb.length() - 1);
        return rb.toString();
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("User-Agent", "ringtone-android");
        headerParams.put("Accept-Language", LocaleUtils.getLanguage());
        // Milliseconds since boot, sent as the request id.
        headerParams.put("X-REQUESTID", String.valueOf(SystemClock.elapsedRealtime()));
        headerParams.put("Connection", "keep-alive");
        String cookieStr = buildCookieString();
        headerParams.put("Cookie", cookieStr);
        return headerParams;
    }

    @Override
    public final Map<String, String> getUrlParams() {
        return new HashMap<>();
    }

    @Override
    public final Map<String, String> getPostParams() {
        Map<String, String> listedParams = new HashMap<>();
        listedParams.put("os", "android");
        return listedParams;
    }

    @Override
    public final String computeSignature(String src, String token) {
        // Hex MD5 of the token appended to the source string, so src "a" with token "b" hashes
        // "ab".
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(src + token);
    }

    @Override
    public final Map<String, String> getExtraQueryParams(Map<String, String> queryParams) {
        return new HashMap<>();
    }

    @Override
    public final String getSecurityToken() {
        return "";
    }
}
