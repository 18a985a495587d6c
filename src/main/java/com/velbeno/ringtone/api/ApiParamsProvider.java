/*
 * Supplies the common values that the Retrofit layer attaches to requests through the
 * RetrofitConfig.Params callbacks. getCommonParams gathers device, locale, network, channel,
 * version and account fields, and getHeaders packs that map into one Cookie header.
 * processQueryParams writes a similar device set straight into the query map, and
 * processBodyParams adds only the OS marker. Values are read again on every call, so login state
 * and network type are current when the request is made.
 */
package com.velbeno.ringtone.api;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.velbeno.retrofit.RetrofitConfig;
import com.velbeno.ringtone.Application;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.device.DeviceIds;
import com.velbeno.ringtone.device.DeviceInfo;
import com.velbeno.ringtone.init.module.InitModules;
import com.velbeno.utility.LocaleUtils;
import com.velbeno.utility.NetworkUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import sg.velbeno.AppConstants;

/**
 * Http请求Headers, Query和Body的通用参数提供
 *
 * @see com.velbeno.retrofit.RetrofitConfig.Params
 */
public class ApiParamsProvider implements RetrofitConfig.Params {
    /**
     * Builds a fresh map on each call; gid and egid both carry the same global id.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("did", DeviceIds.deviceId);
        commonParams.put("gid", InitModules.Companion.getGlobalId());
        commonParams.put("egid", InitModules.Companion.getGlobalId());
        commonParams.put("imei", DeviceIds.deviceToken);
        commonParams.put("language", LocaleUtils.getLanguage());
        commonParams.put("sys", DeviceInfo.getOsVersionTag());
        commonParams.put("c", AppConstants.channel);
        commonParams.put("net", NetworkUtils.getNetworkType(Application.getAppContext()));
        // Only here is the device channel URL-encoded, because it goes inside the Cookie header;
        // processQueryParams passes it unencoded.
        commonParams.put("mod", URLEncoder.encode(DeviceIds.deviceChannel));
        commonParams.put("app", "100");
        commonParams.put("appver", AppConstants.versionName);

        AccountManager accountManager = AccountManager.Companion.getInstance();
        // Both tokens are sent only when the account reports a login, while userId is written
        // either way.
        if (accountManager.hasLogin()) {
            commonParams.put("passToken", accountManager.getPassToken());
            commonParams.put("ringtone.api_st", accountManager.getSidSt());
        }

        commonParams.put("userId", accountManager.getUserId());

        return commonParams;
    }

    /**
     * Joins entries in HashMap order as key=value; pairs, then removes the final semicolon, so
     * a=1;b=2; becomes a=1;b=2. getCommonParams always returns entries, so the builder is never
     * empty at that removal.
     */
    private static String buildCookieString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : getCommonParams().entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }


    @Override
    @NonNull
    public final Map<String, String> getHeaders() {
        Map<String, String> commonHeaders = new HashMap<>();
        commonHeaders.put("User-Agent", "ringtone-android");
        commonHeaders.put("Accept-Language", LocaleUtils.getLanguage());
        // The request id is the number of milliseconds since boot, read again each time the
        // headers are built.
        commonHeaders.put("X-REQUESTID", String.valueOf(SystemClock.elapsedRealtime()));
        commonHeaders.put("Connection", "keep-alive");
        String cookieString = buildCookieString();
        commonHeaders.put("Cookie", cookieString);
        return commonHeaders;
    }

    @Override
    public final void processQueryParams(@NonNull Map<String, String> func) {
        func.put("did", DeviceIds.deviceId);
        func.put("imei", DeviceIds.deviceToken);
        func.put("language", LocaleUtils.getLanguage());
        func.put("sys", DeviceInfo.getOsVersionTag());
        func.put("c", AppConstants.channel);
        func.put("net", NetworkUtils.getNetworkType(Application.getAppContext()));
        func.put("mod", DeviceIds.deviceChannel);
        func.put("app", "100");
        func.put("appver", AppConstants.versionName);
        func.put("gid", InitModules.Companion.getGlobalId());
        func.put("egid", InitModules.Companion.getGlobalId());
    }

    @Override
    public void processRequestParams(@NonNull Request request, @NonNull Map<String, String> headers, @NonNull Map<String, String> params) {

    }


    /**
     * The body gets only the os marker; device and account data travel in the headers and query
     * instead.
     */
    @Override
    public final void processBodyParams(@NonNull Map<String, String> func) {
        func.put("os", "android");
    }

}
