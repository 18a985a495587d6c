// Stand-in for the KwaiLink SDK's client state (com.kwai.chat.kwailink.base.ClientInfo, also
// reached as com.kwai.chat.kwailink.client.ClientInfo): context, app info, ids and sequence numbers.
package com.kwai.chat.kwailink.base;

import android.content.Context;

import com.kwai.chat.kwailink.config.KwaiLinkDefaultServerInfo;
import com.kwai.chat.kwailink.data.ClientAppInfo;
import com.kwai.chat.kwailink.data.LinkLogConfig;

import java.util.concurrent.atomic.AtomicLong;

public final class ClientInfo {
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());
    private static Context context;
    private static ClientAppInfo appInfo;
    private static String deviceId;
    private static String userId;
    private static String clientIp = "";
    private static long serverTime;

    private ClientInfo() {
    }

    public static void init(Context ctx, String devId, ClientAppInfo info, KwaiLinkDefaultServerInfo serverInfo,
            LinkLogConfig logConfig, ClientCallback callback, String monitorUrl, boolean enablePush) {
        context = ctx;
        deviceId = devId;
        appInfo = info;
    }

    public static Context getContext() {
        return context;
    }

    public static ClientAppInfo getClientAppInfo() {
        return appInfo;
    }

    public static int getAppId() {
        return appInfo == null ? 0 : appInfo.getAppId();
    }

    public static long generateSeqNo() {
        return SEQ.incrementAndGet();
    }

    public static String getClientIp() {
        return clientIp;
    }

    public static void setClientIp(String ip) {
        clientIp = ip;
    }

    public static void setServerTime(long time) {
        serverTime = time;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static int getVersionCode() {
        return 1;
    }

    public static String getSdkVersion() {
        return getVersion();
    }
}
