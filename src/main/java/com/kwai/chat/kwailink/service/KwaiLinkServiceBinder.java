/*
 * Serves the binder calls a client process makes to run the link: account setup, callback
 * registration, sending and cancelling packets, and logoff, reconnect and reset control. Most
 * calls hand work to the shared AccountManager2, PacketDispatcher, LinkStateMachine and
 * ConfigManager singletons, and the state-machine ones post actions rather than act at once. Link
 * events become Messages on a lazily created CallbackHandler thread. That thread fans each event
 * out to the registered LinkEventCallbacks and falls back to an explicit broadcast Intent when
 * none of them took it. Once stopped is true and no handler exists yet, getCallbackHandler creates
 * none and broadcastStateChange sends nothing.
 */
package com.kwai.chat.kwailink.service;

import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.kwai.chat.common.os.thread.BaseHandlerThread;
import com.kwai.chat.sdk.common.util.DeviceUtils;
import com.kwai.chat.sdk.utils.StringUtils;
import com.kwai.chat.components.utils.UrlCodec;
import com.kwai.chat.kwailink.KwaiLinkService;
import com.kwai.chat.kwailink.LinkEventCallback;
import com.kwai.chat.kwailink.PacketCallback;
import com.kwai.chat.kwailink.PushNotifyCallback;
import com.kwai.chat.kwailink.SendResultCallback;
import com.kwai.chat.kwailink.account.AccountManager2;
import com.kwai.chat.kwailink.base.ClientInfo;
import com.kwai.chat.kwailink.base.NetworkState;
import com.kwai.chat.kwailink.client.KwaiLinkNotifyClientBroadcastReceiver;
import com.kwai.chat.kwailink.config.Config;
import com.kwai.chat.kwailink.config.ConfigManager;
import com.kwai.chat.kwailink.config.KwaiLinkDefaultServerInfo;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.data.PushTokenInfo;
import com.kwai.chat.kwailink.log.KwaiLinkLogger;
import com.kwai.chat.kwailink.monitor.MonitorReporter;
import com.kwai.chat.kwailink.session.LinkStateMachine;
import com.kwai.chat.kwailink.session.PacketDispatcher;
import com.kwai.chat.kwailink.session.Request2;
import com.kwai.chat.kwailink.session.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class KwaiLinkServiceBinder extends KwaiLinkService.KwaiLinkServiceStub {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a reference to
     * a half-built binder.
     */
    static volatile KwaiLinkServiceBinder instance;
    /**
     * Created on first use by getCallbackHandler under the binder's monitor; read through that
     * method rather than directly.
     */
    KwaiLinkServiceBinder.CallbackHandler callbackHandler;
    /**
     * Every access in this class synchronizes on this list, so a register call can't interleave
     * with a beginBroadcast/finishBroadcast pair running on the handler thread.
     */
    final RemoteCallbackList<LinkEventCallback> linkEventCallbacks = new RemoteCallbackList<>();
    /**
     * When true, getCallbackHandler stops creating a handler, so state changes raised before any
     * handler exists are dropped.
     */
    volatile boolean stopped = false;

    /**
     * Delivers link events one at a time on its own thread; message.what picks the event: 1
     * invalid service token, 2 relogin (arg1 code, obj reason), 3 connect state change (arg1 old,
     * arg2 new), 4 invalid packet, 5 get service token, 6 action ignored due to logoff.
     */
    public final class CallbackHandler extends BaseHandlerThread {
        public CallbackHandler() {
            super("CallbackHandlerThread");
        }

        @Override // com.kwai.chat.common.os.thread.BaseHandlerThread
        protected final void processMessage(Message message) {
            // Set if at least one callback returned without throwing; it alone decides whether the
            // broadcast fallback runs. Example: two callbacks, the first throws RemoteException
            // and the second succeeds, so handled is true, no Intent is sent, and only the first
            // is unregistered.
            boolean handled = false;
            synchronized (KwaiLinkServiceBinder.this.linkEventCallbacks) {
                try {
                    int count = KwaiLinkServiceBinder.this.linkEventCallbacks.beginBroadcast();
                    // Allocated only on the first failure, so a broadcast where every callback
                    // answers creates no list.
                    List<LinkEventCallback> deadCallbacks = null;
                    for (int i = 0; i < count; i++) {
                        LinkEventCallback callback = KwaiLinkServiceBinder.this.linkEventCallbacks.getBroadcastItem(i);
                        try {
                            switch (message.what) {
                                case 1:
                                    callback.onLinkInvalidServiceToken();
                                    handled = true;
                                    KwaiLinkLogger.info("KLSBinder", "onLinkInvalidST success");
                                    break;
                                case 2:
                                    callback.onLinkRelogin(message.arg1, (String) message.obj);
                                    handled = true;
                                    KwaiLinkLogger.info("KLSBinder", "onLinkRelogin success code=" + message.arg1 + ", reason=" + message.obj);
                                    break;
                                case 3:
                                    callback.onLinkConnectStateChanged(message.arg1, message.arg2);
                                    handled = true;
                                    KwaiLinkLogger.info("KLSBinder", "onLinkConnSChanged success old=" + message.arg1 + ", new=" + message.arg2);
                                    break;
                                case 4:
                                    callback.onLinkInvalidPacket();
                                    handled = true;
                                    KwaiLinkLogger.info("KLSBinder", "onLinkInvalidPacket success");
                                    break;
                                case 5:
                                    callback.onLinkGetServiceToken();
                                    handled = true;
                                    KwaiLinkLogger.info("KLSBinder", "onLinkGetST success");
                                    break;
                                case 6:
                                    callback.onLinkIgnoreActionDueToLogoff();
                                    handled = true;
                                    KwaiLinkLogger.info("KLSBinder", "onLinkIgnoreActDueToLogoff success");
                                    break;
                                default:
                                    // An unknown what calls nothing and leaves handled false; the
                                    // switch below then builds no Intent either, so the event is
                                    // dropped.
                                    break;
                            }
                        } catch (RemoteException e) {
                            // Callbacks that fail with RemoteException are unregistered after the broadcast
                            if (deadCallbacks == null) {
                                deadCallbacks = new ArrayList<>();
                            }
                            deadCallbacks.add(callback);
                        } catch (Exception e) {
                            KwaiLinkLogger.error("KLSBinder", e.toString());
                        }
                    }
                    // Dead callbacks are collected during the loop and unregistered only after
                    // finishBroadcast has closed the broadcast.
                    KwaiLinkServiceBinder.this.linkEventCallbacks.finishBroadcast();
                    if (deadCallbacks != null) {
                        for (LinkEventCallback deadCallback : deadCallbacks) {
                            KwaiLinkServiceBinder.this.linkEventCallbacks.unregister(deadCallback);
                        }
                    }
                } catch (Exception e) {
                    KwaiLinkLogger.error("KLSBinder", e.toString());
                }
            }
            // No registered callback took the event, so the client is notified by broadcast instead
            if (!handled) {
                try {
                    Intent intent;
                    // The extras mirror the message fields the callbacks would have received: code
                    // and reason for relogin, old and new state for a state change.
                    switch (message.what) {
                        case 1:
                            intent = new Intent("com.kwai.chat.kwailink.ACTION_INVALID_SERVICE_TOKEN");
                            break;
                        case 2:
                            intent = new Intent("com.kwai.chat.kwailink.ACTION_RELOGIN");
                            intent.putExtra("extra_code", message.arg1);
                            intent.putExtra("extra_msg", (String) message.obj);
                            break;
                        case 3:
                            intent = new Intent("com.kwai.chat.kwailink.ACTION_SESSION_MANAGER_STATE_CHANGED");
                            intent.putExtra("extra_old_state", message.arg1);
                            intent.putExtra("extra_new_state", message.arg2);
                            KwaiLinkLogger.info("KLSBinder", "onLinkConnSChanged by broadcast old=" + message.arg1 + ", new=" + message.arg2);
                            break;
                        case 4:
                            intent = new Intent("com.kwai.chat.kwailink.ACTION_INVALID_PACKET");
                            break;
                        case 5:
                            intent = new Intent("com.kwai.chat.kwailink.ACTION_GET_SERVICE_TOKEN");
                            break;
                        case 6:
                            intent = new Intent("com.kwai.chat.kwailink.ACTION_IGNORE_ACTION_DUE_TO_LOGOFF");
                            break;
                        default:
                            intent = null;
                            break;
                    }
                    if (intent != null) {
                        // The Intent names the receiver class inside this context's package and
                        // also limits delivery to the client app package; extra_act_time carries
                        // elapsedRealtime at the moment of sending.
                        intent.setClassName(ClientInfo.getContext().getPackageName(), KwaiLinkNotifyClientBroadcastReceiver.class.getName());
                        intent.putExtra("extra_act_time", SystemClock.elapsedRealtime());
                        intent.setPackage(ClientInfo.getClientAppInfo().getAppPackageName());
                        ClientInfo.getContext().sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    KwaiLinkLogger.error("KLSBinder", e.toString());
                }
            }
        }
    }

    private KwaiLinkServiceBinder() {
    }

    /**
     * The outer null check skips locking on every call after the first; the inner check stops two
     * racing threads from both creating a binder.
     */
    public static final KwaiLinkServiceBinder getInstance() {
        if (instance == null) {
            synchronized (KwaiLinkServiceBinder.class) {
                if (instance == null) {
                    instance = new KwaiLinkServiceBinder();
                }
            }
        }
        return instance;
    }

    /**
     * Locks the binder, the same monitor broadcastStateChange holds, so at most one
     * CallbackHandler is ever created. Returns null only when stopped was set before any handler
     * existed.
     */
    public final CallbackHandler getCallbackHandler() {
        synchronized (this) {
            if (!this.stopped && this.callbackHandler == null) {
                this.callbackHandler = new CallbackHandler();
            }
            return this.callbackHandler;
        }
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void init(String userId, String serviceToken, String security) {
        AccountManager2.getInstance().setAccountInfo(userId, serviceToken, security);
        MonitorReporter.configure(ClientInfo.getClientAppInfo().getAppId(), ClientInfo.getClientAppInfo().getAppReleaseChannel(), StringUtils.safeString(DeviceUtils.getDeviceId(ClientInfo.getContext())), Build.MODEL, AccountManager2.getInstance().getUserId(), ClientInfo.getClientAppInfo().getAppVersionName(), String.valueOf(Build.VERSION.SDK_INT), String.valueOf(ClientInfo.getVersionCode()), ClientInfo.getSdkVersion());
        KwaiLinkLogger.info("KLSBinder", "init uid=" + userId);
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void initWithAppId(String userId, String serviceToken, String security, int appId) {
        AccountManager2.getInstance().setAccountInfo(userId, serviceToken, security);
        MonitorReporter.configure(ClientInfo.getClientAppInfo().getAppId(), ClientInfo.getClientAppInfo().getAppReleaseChannel(), StringUtils.safeString(DeviceUtils.getDeviceId(ClientInfo.getContext())), Build.MODEL, AccountManager2.getInstance().getUserId(), ClientInfo.getClientAppInfo().getAppVersionName(), String.valueOf(Build.VERSION.SDK_INT), String.valueOf(ClientInfo.getVersionCode()), ClientInfo.getSdkVersion());
        ClientInfo.getClientAppInfo().setAppId(appId);
        KwaiLinkLogger.info("KLSBinder", "initWithAppId uid=" + userId + ", appId=" + appId);
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void setPacketCallback(PacketCallback packetCallback) {
        PacketDispatcher packetDispatcher = PacketDispatcher.getInstance();
        if (packetCallback != null) {
            KwaiLinkLogger.info("PacketDispatcher", "register packet callback. callback=" + packetCallback);
            synchronized (packetDispatcher.packetCallbacks) {
                packetDispatcher.packetCallbacks.register(packetCallback);
            }
            packetDispatcher.ensureHandler();
            packetDispatcher.handler.sendEmptyMessage(2);
            if (Build.VERSION.SDK_INT >= 17) {
                KwaiLinkLogger.info("PacketDispatcher", "register packet callback. count=" + packetDispatcher.packetCallbacks.getRegisteredCallbackCount());
            } else {
                KwaiLinkLogger.info("PacketDispatcher", "register packet callback. ");
            }
        } else {
            KwaiLinkLogger.info("PacketDispatcher", "register packet callback, but callback is null");
        }
        KwaiLinkLogger.info("KLSBinder", "setPRCB callback=" + packetCallback);
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void setLinkEventCallback(LinkEventCallback linkEventCallback) {
        synchronized (this.linkEventCallbacks) {
            this.linkEventCallbacks.register(linkEventCallback);
        }
        KwaiLinkLogger.info("KLSBinder", "setLECB callback=" + linkEventCallback);
        broadcastStateChange(-1, getConnectionState());
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void setPushNotifyCallback(PushNotifyCallback pushNotifyCallback) {
        PacketDispatcher packetDispatcher = PacketDispatcher.getInstance();
        if (pushNotifyCallback != null) {
            KwaiLinkLogger.info("PacketDispatcher", "register push notifier callback. callback=" + pushNotifyCallback);
            synchronized (packetDispatcher.pushNotifyCallbacks) {
                packetDispatcher.pushNotifyCallbacks.register(pushNotifyCallback);
            }
            if (Build.VERSION.SDK_INT >= 17) {
                KwaiLinkLogger.info("PacketDispatcher", "register push notifier callback. count=" + packetDispatcher.pushNotifyCallbacks.getRegisteredCallbackCount());
            } else {
                KwaiLinkLogger.info("PacketDispatcher", "register push notifier callback. ");
            }
        } else {
            KwaiLinkLogger.info("PacketDispatcher", "register push notifier packet callback, but callback is null");
        }
        KwaiLinkLogger.info("KLSBinder", "setPNCB callback=" + pushNotifyCallback);
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void sendData(PacketData packetData, int retryCount, int timeout, final SendResultCallback sendResultCallback, boolean sendFlag) {
        LinkStateMachine linkStateMachine = LinkStateMachine.getInstance();
        ResponseCallback responseCallback = sendResultCallback == null ? null : new ResponseCallback() {
            @Override // com.kwai.chat.kwailink.session.ResponseCallback
            public final void onResponse(PacketData responseData) {
                if (sendResultCallback != null) {
                    try {
                        sendResultCallback.onResponse(responseData);
                    } catch (RemoteException unused) {
                    }
                }
            }

            @Override // com.kwai.chat.kwailink.session.ResponseCallback
            public final void onFailed(int errorCode, PacketData responseData) {
                if (sendResultCallback != null) {
                    try {
                        // Null response data becomes an empty error message instead of a null
                        // dereference.
                        sendResultCallback.onFailed(errorCode, responseData != null ? responseData.getErrorMsg() : "");
                    } catch (RemoteException unused) {
                    }
                }
            }
        };
        // The check runs after the wrapper is built, yet a null or empty command returns without
        // reaching it, so the client's onFailed is never called for this case.
        if (TextUtils.isEmpty(packetData.getCommand())) {
            KwaiLinkLogger.info("SM", "sendData but cmd is null.");
            return;
        }
        // Each outgoing packet is stamped with this client's instance id before it is queued.
        packetData.setInstanceId(ClientInfo.getInstanceId());
        Request2 request2 = new Request2(packetData, responseCallback, false, (byte) 2, sendFlag);
        request2.setRetryCount(retryCount);
        // A timeout of zero or less keeps the timeout Request2 already holds; any positive value
        // replaces it.
        if (timeout > 0) {
            request2.timeout = timeout;
        }
        // The send clock starts here, on the binder thread, before the request waits in the state
        // machine's queue.
        request2.startTime = SystemClock.elapsedRealtime();
        KwaiLinkLogger.info("SM", "sendData ,cmd =" + packetData.getCommand() + ",seq=" + packetData.getSeqNo() + ",len=" + (packetData.getData() != null ? packetData.getData().length : 0));
        linkStateMachine.postAction(LinkStateMachine.Action.ACTION_SEND_REQUEST, request2, -1L);
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void setBackground(boolean isBackground) {
        NetworkState.setBackground(isBackground);
        KwaiLinkLogger.info("KLSBinder", "setBackground isBackground=" + isBackground);
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public int getPid() {
        return android.os.Process.myPid();
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public boolean isSessionReady() {
        // Both conditions must hold; an initialized account that is not valid counts as not ready.
        return AccountManager2.getInstance().isInitialized() && AccountManager2.getInstance().isValid();
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public int getConnectionState() {
        // Maps the raw state machine state through toStatisticsStatus; setLinkEventCallback sends
        // this same value as the initial new state.
        return LinkStateMachine.toStatisticsStatus(LinkStateMachine.getInstance().state);
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void logoff() {
        // Only queues ACTION_LOGOFF with Boolean.TRUE, so the logoff has not necessarily happened
        // when this returns.
        LinkStateMachine.getInstance().postAction(LinkStateMachine.Action.ACTION_LOGOFF, Boolean.TRUE, -1L);
        KwaiLinkLogger.info("KLSBinder", "logoff");
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void setPushTokenList(List<PushTokenInfo> list) {
        LinkStateMachine linkStateMachine = LinkStateMachine.getInstance();
        // The list is stored first and a keep-alive action is posted afterwards; a null list is
        // accepted and logged as size 0.
        Config.setPushTokenList(list);
        linkStateMachine.postAction(LinkStateMachine.Action.ACTION_KEEP_ALIVE, null, -1L);
        KwaiLinkLogger.info("KLSBinder", "setPushTokenList list.size=" + (list != null ? list.size() : 0));
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void forceReconnect() {
        LinkStateMachine.getInstance().forceReconnect();
        KwaiLinkLogger.info("KLSBinder", "forceReconnet");
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void dumpHprof(String path) {
        try {
            // Any failure of the heap dump, such as an unwritable path, is logged and not passed
            // back to the caller.
            Debug.dumpHprofData(path);
        } catch (Exception e) {
            KwaiLinkLogger.error("KLSBinder", e.toString());
        }
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void resetKwaiLink() {
        // Logoff is only queued, so the config clear and the monitor flush can run before the
        // state machine handles it.
        logoff();
        ConfigManager.getInstance().clear();
        MonitorReporter.flush();
        KwaiLinkLogger.info("KLSBinder", "resetKwaiLink");
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void cancelSend(PacketData packetData) {
        LinkStateMachine linkStateMachine = LinkStateMachine.getInstance();
        if (packetData != null) {
            linkStateMachine.cancelRequest(packetData);
        }
        KwaiLinkLogger.info("KLSBinder", "cancelSend");
    }

    @Override // com.kwai.chat.kwailink.KwaiLinkService
    public void updateServerInfo(String serverUrl, KwaiLinkDefaultServerInfo kwaiLinkDefaultServerInfo) {
        try {
            ConfigManager configManager = ConfigManager.getInstance();
            if (!UrlCodec.encode(serverUrl).equals(UrlCodec.encode(configManager.serverUrl))) {
                resetKwaiLink();
                ConfigManager.getInstance().setServerUrl(serverUrl);
                ConfigManager.getInstance().defaultServerInfo = kwaiLinkDefaultServerInfo;
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Removes pending state-change messages before queuing the new one, so only the newest
     * transition is delivered. Example: 0 to 1 and then 1 to 2 posted before the handler runs
     * gives one callback with old=1, new=2. Nothing is sent when there is no handler, its thread
     * is not alive, or its Handler is null.
     */
    public final void broadcastStateChange(int oldState, int newState) {
        synchronized (this) {
            if (getCallbackHandler() != null && getCallbackHandler().handlerThread.isAlive()) {
                Handler handler = getCallbackHandler().handler;
                if (handler != null) {
                    handler.removeMessages(3);
                    Message obtainMessage = getCallbackHandler().handler.obtainMessage(3);
                    obtainMessage.arg1 = oldState;
                    obtainMessage.arg2 = newState;
                    handler.sendMessage(obtainMessage);
                }
            }
        }
    }
}
