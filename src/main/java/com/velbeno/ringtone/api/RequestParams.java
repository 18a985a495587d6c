/*
 * Supplies the Retrofit layer with per-request headers, query parameters and a request signature.
 * Device, locale, network, channel and account values are read again on every call, so a login or
 * network change shows up in the next request. getCommonParams folds the device and account fields
 * built by getQueryParams2 into a single Cookie header. getHeaders sends a similar device set
 * without account tokens. resolveParam hashes a cache key together with a signature using MD5.
 */
package com.velbeno.ringtone.api;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.velbeno.retrofit.RetrofitConfig.ParamsProvider;
import com.velbeno.ringtone.Application;
import com.velbeno.ringtone.device.DeviceIds;
import com.velbeno.ringtone.device.SystemInfo;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.utility.LocaleUtils;
import com.velbeno.utility.utils.NetworkUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import sg.velbeno.AppConstants;

public final class RequestParams implements ParamsProvider {
    public static Map<String, String> getQueryParams2() {
        HashMap<String, String> map = new HashMap<>();
        map.put("did", DeviceIds.deviceId);
        map.put("imei", DeviceIds.deviceToken);
        map.put("language", LocaleUtils.getLanguage());
        map.put("sys", SystemInfo.getOsVersionName());
        map.put("c", AppConstants.channel);
        map.put("net", NetworkUtils.getNetworkType(Application.getAppContext()));
        // The device channel is URL-encoded only in this method, because the value goes into the
        // Cookie string; getHeaders sends it raw.
        map.put("mod", URLEncoder.encode(DeviceIds.deviceChannel));
        map.put("app", "100");
        map.put("appver", AppConstants.versionName);
        AccountManager manager =  AccountManager.Companion.getInstance();
        // Tokens are added only while logged in, but userId below is added either way.
        if (manager.hasLogin()) {
            map.put("passToken", manager.getPassToken());
            map.put("ringtone.api_st", manager.getSidSt());
        }
        map.put("userId", String.valueOf(manager.getUserId()));
        return map;
    }

    private static String buildCookieString() {
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> entry : getQueryParams2().entrySet()) {
            cookie.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
        }
        // Drops the trailing ';'. The map always holds the fixed entries, so the builder is never
        // empty here. For example, entries app=100 and c=x give "app=100;c=x;" and then
        // "app=100;c=x". Entry order follows HashMap iteration and is unspecified.
        cookie.deleteCharAt(cookie.length() - 1);
        return cookie.toString();
    }

    @NonNull
    @Override
    public Map<String, String> getCommonParams() {
        Map<String, String> res = new HashMap<>();
        res.put("User-Agent", "ringtone-android");
        res.put("Accept-Language", LocaleUtils.getLanguage());
        // Milliseconds since boot, so the ids rise from one request to the next. They restart
        // after a reboot, and two requests in the same millisecond get the same id.
        res.put("X-REQUESTID", String.valueOf(SystemClock.elapsedRealtime()));
        res.put("Connection", "keep-alive");
        final String cookie = buildCookieString();
        res.put("Cookie", cookie);
        return res;
    }

    @NonNull
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("did", DeviceIds.deviceId);
        map.put("imei", DeviceIds.deviceToken);
        map.put("language", LocaleUtils.getLanguage());
        map.put("sys", SystemInfo.getOsVersionName());
        map.put("c", AppConstants.channel);
        map.put("net", NetworkUtils.getNetworkType(Application.getAppContext()));
        map.put("mod", DeviceIds.deviceChannel);
        map.put("app", "100");
        map.put("appver", AppConstants.versionName);
        return map;
    }

    @NonNull
    @Override
    public Map<String, String> getQueryParams() {
        Map<String, String> map = new HashMap<>();
        map.put("os", "android");
        return map;
    }

    @Override
    public String resolveParam(String cacheKey, String sig) {
        // For example, key "abc" and sig "123" hash "abc123", which gives a 32-character lowercase
        // hex digest.
        StringBuilder builder = new StringBuilder(cacheKey);
        builder.append(sig);
        String token= builder.toString();
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(token);
    }

    @Override
    public Map<String, String> encodeParams(Map<String, String> params) {
        return new HashMap<>();
    }

    @Override
    public String getUserAgent() {
        return "";
    }
}
