// Stand-in for the KwaiLink SDK's client (com.kwai.chat.kwailink.client.KwaiLinkClient): instead of
// binding the remote link service and its long connection, packets go to the in-process IM service
// (com.kwai.imserver.ImLinkServer), which answers them and pushes packets for the logged-in user.
package com.kwai.chat.kwailink.client;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.kwai.chat.kwailink.KwaiLinkService;
import com.kwai.chat.kwailink.LinkEventCallback;
import com.kwai.chat.kwailink.PacketCallback;
import com.kwai.chat.kwailink.PushNotifyCallback;
import com.kwai.chat.kwailink.SendResultCallback;
import com.kwai.chat.kwailink.config.KwaiLinkDefaultServerInfo;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.data.PushTokenInfo;
import com.kwai.imserver.ImLinkServer;

import java.util.List;

public class KwaiLinkClient {
    public static volatile KwaiLinkClient instance;
    public static volatile ServiceCreatedListener serviceCreatedListener;
    public static volatile LinkEventListener linkEventListener;
    public static volatile PacketReceiveListener packetReceiveListener;
    public static volatile PushNotifierListener pushNotifierListener;

    /** Connection state reported once logged in (2 = connected). */
    private static final int STATE_CONNECTED = 2;

    public final PushNotifierStub pushNotifierStub = new PushNotifierStub();
    public final ServiceHolder serviceHolder = new ServiceHolder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ServiceConnectedListener connectedListener;
    private volatile String userId;
    private volatile boolean background;

    public KwaiLinkClient(Context context, ServiceConnectedListener connected, ServiceDiedListener died) {
        this.connectedListener = connected;
    }

    public void setPacketReceiveListener(PacketReceiveListener listener) {
        packetReceiveListener = listener;
    }

    public void setLinkEventListener(LinkEventListener listener) {
        linkEventListener = listener;
    }

    public void setCommandSampleRatio(float ratio) {
    }

    public void setNetworkFlowCostSampleRate(float rate) {
    }

    /** Logs the user in to the IM service; pushes for the user then reach the packet listener. */
    public void login(String uid, String serviceToken, String security) {
        String old = userId;
        userId = uid;
        ImLinkServer.get().attach(uid, this::deliver);
        if (old == null && connectedListener != null) connectedListener.onKwaiLinkServiceConnected();
        LinkEventListener l = linkEventListener;
        if (l != null) l.onLinkEventConnectStateChanged(0, STATE_CONNECTED);
    }

    public boolean hasSessionKey() {
        return userId != null;
    }

    public int getConnectState() {
        return userId == null ? 0 : STATE_CONNECTED;
    }

    public PacketData sendSync(PacketData packet, int timeout) {
        return ImLinkServer.get().handle(userId, packet);
    }

    public void sendAsync(final PacketData packet, int timeout, int delay, final SendPacketListener listener, boolean needLogin) {
        main.postDelayed(() -> {
            PacketData response = ImLinkServer.get().handle(userId, packet);
            if (listener == null) return;
            if (response.getErrorCode() == 0) listener.onResponse(response);
            else listener.onFailed(response.getErrorCode(), response.getErrorMsg());
        }, Math.max(0, delay));
    }

    private void deliver(List<PacketData> packets) {
        PacketReceiveListener l = packetReceiveListener;
        if (l != null) l.onReceive(packets);
    }

    /** Forwards push notices of the service to the client's push notifier listener. */
    public static class PushNotifierStub implements PushNotifyCallback {
        public volatile PushNotifierListener listener;

        @Override
        public void onUploadLog(String requestId) {
            if (listener != null) listener.onUploadLog(requestId);
        }

        @Override
        public void onOtherPushNotifierData(String type, String data) {
            if (listener != null) listener.onOtherPushNotifierData(type, data);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /** Holds the link service; here the in-process one. */
    public class ServiceHolder {
        private final KwaiLinkService service = new LocalService();

        public KwaiLinkService getService() {
            return service;
        }
    }

    private class LocalService extends KwaiLinkService.KwaiLinkServiceStub {
        @Override
        public void init(String uid, String serviceToken, String security) {
            login(uid, serviceToken, security);
        }

        @Override
        public void initWithAppId(String uid, String serviceToken, String security, int appId) {
            login(uid, serviceToken, security);
        }

        @Override
        public void setPacketCallback(PacketCallback packetCallback) {
        }

        @Override
        public void setLinkEventCallback(LinkEventCallback linkEventCallback) {
        }

        @Override
        public void setPushNotifyCallback(PushNotifyCallback callback) {
        }

        @Override
        public void sendData(PacketData packetData, int retryCount, int timeout, SendResultCallback callback, boolean sendFlag) {
            sendAsync(packetData, timeout, 0, null, false);
        }

        @Override
        public void setBackground(boolean isBackground) {
            background = isBackground;
        }

        @Override
        public int getPid() {
            return android.os.Process.myPid();
        }

        @Override
        public boolean isSessionReady() {
            return userId != null;
        }

        @Override
        public int getConnectionState() {
            return getConnectState();
        }

        @Override
        public void logoff() {
            if (userId != null) ImLinkServer.get().detach(userId);
            userId = null;
        }

        @Override
        public void setPushTokenList(List<PushTokenInfo> list) {
        }

        @Override
        public void forceReconnect() {
        }

        @Override
        public void dumpHprof(String path) {
        }

        @Override
        public void resetKwaiLink() {
        }

        @Override
        public void cancelSend(PacketData packetData) {
        }

        @Override
        public void updateServerInfo(String serverUrl, KwaiLinkDefaultServerInfo info) {
        }
    }
}
