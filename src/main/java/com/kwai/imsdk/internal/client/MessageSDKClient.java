/*
 * Manages the process-wide state of the instant messaging SDK and forwards per-app calls to the
 * session, message and cache singletons. init must run before login2, or login2 throws. login2
 * registers a send-available listener. When the link becomes available that listener fetches the
 * client config, drains queued tasks, posts SendAvailableEvent and fans out to the per-app
 * listeners added by registerAppClient. Static fields hold the client config, the pending task
 * queue, the delayed session-sync timer and the user-group callback, and all calls share them.
 */
package com.kwai.imsdk.internal.client;

import com.kwai.imsdk.internal.util.AppStateUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.chat.components.clogic.data.GlobalData;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.components.utils.NetworkUtils;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.sdk.client.SendAvailableStateListener;
import com.kwai.chat.sdk.logreport.config.LogReportConfig;
import com.kwai.chat.sdk.logreport.config.LogReportManager;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.chat.sdk.signal.IMClientAppInfo;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.chat.sdk.utils.PreferenceUtils;
import com.kwai.chat.sdk.utils.StringUtils;
import com.kwai.imsdk.AbstractClient;
import com.kwai.imsdk.ImSyncCallback;
import com.kwai.imsdk.SessionSyncListener;
import com.kwai.imsdk.group.GroupObservables;
import com.kwai.imsdk.internal.util.ErrorConsumer;
import com.kwai.imsdk.internal.data.ImResult;
import com.kwai.imsdk.internal.dataobj.KwaiChannelChangeListener;
import com.kwai.imsdk.internal.dataobj.KwaiDataListener;
import com.kwai.imsdk.internal.dataobj.KwaiSessionListener;
import com.kwai.imsdk.internal.event.SendAvailableEvent;
import com.kwai.imsdk.internal.message.MessageCache;
import com.kwai.imsdk.internal.message.MessageManager;
import com.kwai.imsdk.internal.message.MsgSeqInfoStore;
import com.kwai.imsdk.internal.message.SessionDataStore;
import com.kwai.imsdk.internal.session.SessionManager;
import com.kwai.imsdk.internal.tasks.LoginInitializer;
import com.kwai.imsdk.internal.util.ConnectivityUtils;
import com.kwai.imsdk.internal.util.ThreadSchedulers;
import com.kwai.chat.sdk.task.TaskExecutor;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static members, so the protected constructor and its call to the superclass with null
 * are the only instance-level code.
 */
public class MessageSDKClient extends com.kwai.imsdk.AbstractClient {

    private static final String TAG = "MessageSDKClient";
    /**
     * Handle of the delayed session-list sync started by scheduleAsyncSession; a live handle makes
     * later schedule calls no-ops, and onSyncEnd disposes and clears it.
     */
    private static Disposable pendingAsyncSession;
    /**
     * Null until fetchClientConfig or getClientConfig fills it; every reader checks for null or
     * goes through getClientConfig.
     */
    private static com.kuaishou.protobuf.im.basic.config.nano.ClientConfig clientConfig;
    /**
     * One callback for all app ids; each setUserGroupListener call overwrites it, and the sync
     * bridge and onUserGroupSynced read it at event time.
     */
    private static ImSyncCallback userGroupListener;
    /**
     * FIFO queue guarded by its own monitor; drainPendingTasks empties it each time sending
     * becomes available.
     */
    private static final Queue<Runnable> pendingTasks = new LinkedList<>();
    /**
     * Session id from the latest login2 call, which also copies it into the client app info.
     */
    public static String sid = "";

    protected MessageSDKClient() {
        super(null);
    }

    /**
     * Runs queued tasks; called from the send-available worker runnable right after the config
     * fetch.
     */
    static void flushPendingTasks() {
        drainPendingTasks();
    }

    /**
     * Makes a blocking network call, so it must stay off the main thread; the send-available
     * listener runs it on the WORKER scheduler.
     */
    @WorkerThread
    private static void fetchClientConfig() {
        SharedPreferences prefs = getConfigPreferences();
        // 0 when nothing was stored yet, which makes the server treat the client as having no
        // config.
        final int verInProp = prefs.getInt("VERSION", 0);
        Log.d(TAG, "local sp version:" + verInProp);

        // Null when there is no network; then the in-memory config is left as it was.
        final PacketData packetData = requestClientConfig(verInProp);

        if (packetData != null) {
            com.kuaishou.protobuf.im.basic.config.nano.ClientConfigGetResponse response = null;
            try {
                response = com.kuaishou.protobuf.im.basic.config.nano.ClientConfigGetResponse.parseFrom(packetData.getData());
                Log.d(TAG, "fetch update version:" + response.version);

                // Example: stored version 3 and server version 5 saves the new config and persists
                // 5; a server version of 3 or lower reloads the stored values instead.
                if (response.version > verInProp) {
                    saveClientConfig(prefs, response.config, response.version);
                } else {
                    loadClientConfig(prefs);
                }

                // Pushes the sample rates into the link client after either path, so a reload from
                // preferences also reapplies the stored rates.
                if (clientConfig != null && clientConfig.sampleRateConfig != null) {
                    KwaiSignalManager.getInstance().getKwaiLinkClient().setCommandSampleRatio((float) clientConfig.sampleRateConfig.commandSampleRate);
                    KwaiSignalManager.getInstance().getKwaiLinkClient().setNetworkFlowCostSampleRate((float) clientConfig.sampleRateConfig.networkFlowCostSampleRate);
                }

            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to 1 when no config has been fetched or loaded yet, or when it has no sample-rate
     * part.
     */
    public static float getCommandSampleRatio() {
        if (clientConfig != null && clientConfig.sampleRateConfig != null) {
            return (float) clientConfig.sampleRateConfig.commandSampleRate;
        } else {
            return 1f;
        }
    }

    /**
     * The file name is the environment prefix followed by "IMSDK_PREFERENCE", so each environment
     * prefix keeps its own stored config and version.
     */
    private static SharedPreferences getConfigPreferences() {
        String IMSDK_SHARED_PREF_PREFIX = KwaiSignalManager.getInstance().getClientUserInfo().getEnvPrefix() + "IMSDK_PREFERENCE";
        return PreferenceUtils.getSharedPreferences(KwaiSignalManager.getInstance().getApplication(), IMSDK_SHARED_PREF_PREFIX, Context.MODE_PRIVATE);
    }

    private static void drainPendingTasks() {
        // A zero app id is only logged; the queued tasks still run.
        if (KwaiSignalManager.getInstance().getClientAppInfo().getAppId() == 0) {
            MyLog.w(TAG, "appId still empty after SendAvailable.");
        }
        // The lock is held while every task is handed to TaskExecutor, so nothing can be queued
        // between the emptiness check and removal; the head is removed first, so tasks keep
        // insertion order.
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                TaskExecutor.execute(pendingTasks.remove());
            }
        }
    }

    /**
     * Sends the stored version to "Basic.ClientConfigGet" and blocks for the reply; returns null
     * without trying when the device has no network.
     */
    private static PacketData requestClientConfig(int verInProp) {
        if (!NetworkUtils.hasNetwork(GlobalData.app())) {
            return null;
        }
        com.kuaishou.protobuf.im.basic.config.nano.ClientConfigGetRequest ub = new com.kuaishou.protobuf.im.basic.config.nano.ClientConfigGetRequest();
        ub.version = verInProp;
        final PacketData req = new PacketData();
        req.setCommand("Basic.ClientConfigGet");
        req.setData(MessageNano.toByteArray(ub));

        return KwaiSignalManager.getInstance().sendSync(req.getCommand(), req.getData());
    }

    /**
     * Replaces the in-memory config first, then persists each field under the keys
     * loadClientConfig reads back.
     */
    private static void saveClientConfig(SharedPreferences prefs, com.kuaishou.protobuf.im.basic.config.nano.ClientConfig config, int ver) {
        clientConfig = config;
        SharedPreferences.Editor editor = prefs.edit()
                .putInt("USER_STATUS_INTERVAL", clientConfig.userStatusInterval)
                .putInt("CHANNEL_USER_HEARTBEAT_INTERVAL", clientConfig.channelUserHeartbeatInterval)
                .putInt("INPUTTING_TIP_DISPLAY_INTERVAL", clientConfig.inputtingTipDisplayInterval)
                .putInt("UPLOAD_BY_KTP_THRESHOLD", clientConfig.uploadByKtpThreshold)
                .putInt("VERSION", ver)
                .putInt("CLIENT_SYNC_MIN_MS", clientConfig.clientSyncMinMs)
                .putInt("DOWNLOAD_FILE_MAX_LEN_PER_REQUEST", clientConfig.downloadFileMaxLenPerRequest);

        // Hosts that fail validDomain are not written, so an earlier stored value stays in place.
        if (StringUtils.validDomain(clientConfig.fileResourceHost, true)) {
            editor.putString("FILE_RESOURCE_HOST", clientConfig.fileResourceHost);
        }

        if (StringUtils.validDomain(clientConfig.ktpUploadDomain, false)) {
            editor.putString("KTP_UPLOAD_DOMAIN", clientConfig.ktpUploadDomain);
        }

        // Optional sub-messages are written only when present; missing ones keep their stored
        // values.
        if (config.networkQualityConfig != null) {
            editor.putInt("DETECT_NETWORK_QUALITY_INTERVAL", config.networkQualityConfig.detectInterval);
        }

        if (config.sampleRateConfig != null) {
            editor.putFloat("CMD_DATA_REPORT_SAMPLE_RATE", (float) config.sampleRateConfig.commandSampleRate);
            editor.putFloat("NETWORK_FLOW_COST_REPORT_SAMPLE_RATE", (float) config.sampleRateConfig.networkFlowCostSampleRate);
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later loadClientConfig sees the new values.
        editor.apply();
        Log.d(TAG, "updated config:" + config + ": ver. " + ver);
    }

    /**
     * Rebuilds a whole config from preferences. Fields without a stored value take the defaults
     * below, so the result never has null sub-messages.
     */
    @WorkerThread
    private static void loadClientConfig(SharedPreferences prefs) {
        clientConfig = new com.kuaishou.protobuf.im.basic.config.nano.ClientConfig();
        // 这里假如服务器给出的数值是0，表示使用默认这里的缺省值
        clientConfig.userStatusInterval = getPositiveInt(prefs, "USER_STATUS_INTERVAL", 0);
        // Through getPositiveInt, a stored 0 or negative heartbeat falls back to 180; the detect
        // and inputting-tip intervals fall back to 3.
        clientConfig.channelUserHeartbeatInterval = getPositiveInt(prefs, "CHANNEL_USER_HEARTBEAT_INTERVAL", 180);
        clientConfig.networkQualityConfig = new com.kuaishou.protobuf.im.basic.config.nano.NetworkQualityConfig();
        clientConfig.networkQualityConfig.detectInterval = getPositiveInt(prefs, "DETECT_NETWORK_QUALITY_INTERVAL", 3);
        clientConfig.inputtingTipDisplayInterval = getPositiveInt(prefs, "INPUTTING_TIP_DISPLAY_INTERVAL", 3);
        clientConfig.fileResourceHost = prefs.getString("FILE_RESOURCE_HOST", null);
        clientConfig.uploadByKtpThreshold = prefs.getInt("UPLOAD_BY_KTP_THRESHOLD", 0);
        clientConfig.ktpUploadDomain = prefs.getString("KTP_UPLOAD_DOMAIN", null);
        clientConfig.clientSyncMinMs = prefs.getInt("CLIENT_SYNC_MIN_MS", 0);
        // Default is 10 × 1024 × 1024 = 10,485,760 when nothing was stored; a stored 0 is kept as
        // 0 because plain getInt is used.
        clientConfig.downloadFileMaxLenPerRequest = prefs.getInt("DOWNLOAD_FILE_MAX_LEN_PER_REQUEST", 10 * 1024 * 1024);
        clientConfig.sampleRateConfig = new com.kuaishou.protobuf.im.basic.config.nano.SampleRateConfig();
        // Sample rates default to 1.0, the same value getCommandSampleRatio returns when no config
        // exists.
        clientConfig.sampleRateConfig.commandSampleRate = prefs.getFloat("CMD_DATA_REPORT_SAMPLE_RATE", 1.0f);
        clientConfig.sampleRateConfig.networkFlowCostSampleRate = prefs.getFloat("NETWORK_FLOW_COST_REPORT_SAMPLE_RATE", 1.0f);
    }

    /**
     * Returns the stored int only when it is above zero. Example: stored 60 gives 60; stored 0,
     * stored -5 or a missing key give the default.
     */
    private static int getPositiveInt(SharedPreferences prefs, String key, int _default) {
        int val = prefs.getInt(key, _default);
        if (val <= 0) {
            val = _default;
        }
        return val;
    }

/////////// begin SDK managing ///////////

    private static volatile boolean inited = false;
    /**
     * Keyed by BizDispatcher.getStringOrMain(appId), so register and unregister resolve the same
     * key; registering an app id again replaces its listener.
     */
    private static final Map<String, SendAvailableStateListener> listenersByAppId = new ConcurrentHashMap<>(4);


    /**
     * Rejects a null context or app info with IllegalArgumentException before setting up log
     * reporting; only then is the inited flag set.
     */
    public static final void init(Context ctx, IMClientAppInfo ai, LogReportConfig logConfig) {
        if (ctx == null) {
            throw new IllegalArgumentException("Ary you kidding me ? context is null");
        }
        if (ai == null) {
            throw new IllegalArgumentException("Ary you kidding me ? appInfo is null");
        }
        // 初始化log
        LogReportManager.getInstance().init(logConfig);

        inited = true;
    }

    /**
     * 登录
     * @param userId    用户id
     * @param sessionId 会话sid
     * @param token     用户登录token
     * @param did       客户端用户登录生成的设备id
     * @throws Exception
     */
    public static final void login2(final String userId, final String sessionId, final String token, String did) throws Exception {
        // Throws IllegalArgumentException when init has not run.
        MessageSDKClient.checkInited();
        sid = sessionId;
        KwaiSignalManager.getInstance().getClientAppInfo().setSid(sessionId);
        // Switching to a different user clears every stored message sequence and logs the old user
        // off before the new login.
        if(!TextUtils.equals(userId, KwaiSignalManager.getInstance().getClientUserInfo().getUserId())) {
            MsgSeqInfoStore.clearAll();
            KwaiSignalManager.getInstance().getClientUserInfo().logoff();
        }
        // A non-numeric user id throws NumberFormatException here, and zero or negative ids throw
        // IllegalArgumentException; both happen after the sid and any user switch have been
        // applied.
        if (Long.parseLong(userId) <= 0) {
            throw new IllegalArgumentException("Ary you kidding me ? appUserId <= 0");
        }
        // The shared listener is registered before login, so the first send-available change after
        // login reaches it.
        addSendAvailableListener(sendAvailableListener);
        KwaiSignalManager.getInstance().login(userId, token, did, false, null);
        LogReportManager.getInstance().onLogin();
        // The login initializer and connectivity hooks run on the WORKER scheduler, so login2
        // returns without waiting for them.
        ThreadSchedulers.WORKER.scheduleDirect(new Runnable() {
            @Override
            public void run() {
                LoginInitializer.getInstance().onLogin();
                ConnectivityUtils.onLogin();
            }
        });
    }

    /**
     * Bridges the app's session sync events to the one shared ImSyncCallback; callbacks read the
     * field each time, so a later call to this method redirects the bridges installed for earlier
     * app ids too.
     */
    public static void setUserGroupListener(String appId, ImSyncCallback listener) {
        userGroupListener = listener;
        SessionManager.getInstance(appId).setSyncListener(new SessionSyncListener() {
            @Override
            public void onSyncStart() {
                if (userGroupListener != null) {
                    userGroupListener.onSyncStart();
                }
            }

            @Override
            public void onSyncSuccess() {
                if (userGroupListener != null) {
                    userGroupListener.onSyncSuccess();
                }
            }

            @Override
            public void onSyncEnd(boolean sign, int post) {
                // A finished sync cancels any delayed sync still waiting, and clearing the handle
                // lets the next scheduleAsyncSession start a new timer.
                if (pendingAsyncSession != null && !pendingAsyncSession.isDisposed()) {
                    pendingAsyncSession.dispose();
                }
                pendingAsyncSession = null;
                if (userGroupListener != null) {
                    userGroupListener.onSyncEnd(post);
                }
            }
        });
    }

    /**
     * Sets up the app's data store and session manager, sends its push packets to its
     * MessageManager, and adds a listener that syncs groups and the session list whenever sending
     * becomes available.
     */
    public static void registerAppClient(String appId) {
        initAppComponents(appId);

        KwaiSignalManager.getInstance(appId).setPushPacketListener(pushPackets -> MessageSDKClient.dispatchPushPackets(appId, pushPackets));

        // The map is also locked in the send-available fan-out, so adding an app cannot interleave
        // with that loop.
        synchronized (listenersByAppId) {
            listenersByAppId.put(BizDispatcher.getStringOrMain(appId), new SendAvailableStateListener() {

                @Override
                public void onSendAvailableStateChanged(boolean available) {
                    if (available) {
                        syncUserGroups(appId);
                        MessageManager.getInstance(appId).syncSessionList();
                    }
                }
            });
        }
    }

    private static void dispatchPushPackets(String appId, List pps) {
        MessageManager.getInstance(appId).processPackets(pps);
    }

    /**
     * The subscription is not kept, so it cannot be cancelled; results are delivered on the
     * CALLBACK scheduler and errors go to the group error consumer.
     */
    @SuppressLint("CheckResult")
    private static void syncUserGroups(String appId) {
        GroupObservables.getInstance(appId).syncUserGroups(false)
                .observeOn(ThreadSchedulers.CALLBACK)
                .subscribe(data -> onUserGroupSynced(data),
                        GroupObservables.getInstance(appId).buildErrorConsumer(null));
    }

    /**
     * The synced result is ignored; only the shared callback is notified.
     */
    private static void onUserGroupSynced(ImResult<?> dto) throws Exception {
        MyLog.v(TAG, "syncUserGroup end");
        if (userGroupListener != null) {
            userGroupListener.onUserGroupSynced();
        }
    }

    /**
     * Shared across apps and added by login2. It ignores changes while no user is logged in and
     * does the rest on the WORKER scheduler, because fetchClientConfig blocks on the network.
     */
    private static final SendAvailableStateListener sendAvailableListener = new SendAvailableStateListener() {

        @Override
        public void onSendAvailableStateChanged(final boolean available) {
            if (KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
                ThreadSchedulers.WORKER.scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // On availability the config is fetched before the per-app listeners run
                        // in the same runnable, so their syncs start after the new config is in
                        // place.
                        if (available) {
                            fetchClientConfig();
                            flushPendingTasks();
                            EventBus.getDefault().post(new SendAvailableEvent());
                        }
                        // Per-app listeners hear both true and false; the ones from
                        // registerAppClient act only on true.
                        synchronized (listenersByAppId) {
                            for (SendAvailableStateListener listener : listenersByAppId.values()) {
                                listener.onSendAvailableStateChanged(available);
                            }
                        }
                    }
                });
            } else {
                MyLog.w("MessageSDKClient onSendAvailableStateChanged but userId is 0");
            }
        }

        @Override
        public void onSendAvailableStateUpdated(boolean available) {
            // Only the change to unavailable is forwarded to the connectivity helper.
            if (!available) {
                ConnectivityUtils.onSendUnavailable();
            }
        }

    };


    /**
     * Stops the shared link state and removes the listener added by login2; per-app state stays
     * until unregisterAppClient runs.
     */
    public static final void logout() {
        KwaiSignalManager.getInstance().setKwaiLinkEventListener(null);
        KwaiSignalManager.getInstance().logoff();
        removeSendAvailableListener(sendAvailableListener);
    }

    /**
     * Undoes registerAppClient for one app: listeners and sessions are cleared before the data
     * store and session manager are released, then sequence data and the message manager are
     * reset.
     */
    public static final void unregisterAppClient(String appId) {
        clearConnectionListener(appId);
        removeChannelChangeListener(appId);
        clearSession(appId);

        releaseAppComponents(appId);

        MsgSeqInfoStore.getInstance(appId).release();
        MessageManager.getInstance(appId).reset();

        synchronized (listenersByAppId) {
            listenersByAppId.remove(BizDispatcher.getStringOrMain(appId));
        }
        SessionManager.getInstance(appId).setSyncListener((SessionSyncListener) null);
    }

    public static final void flushSessions() {
        SessionManager.getDefault().flush();
    }

    /**
     * Delays a session-list sync by clientSyncMinIntervalMs and drops calls made while one is
     * pending. Example: calls at 0 ms and 500 ms with 2000 ms give one sync at 2000 ms, unless
     * onSyncEnd cancels it first. The app id of the first call is used.
     */
    @SuppressLint("CheckResult")
    public static void scheduleAsyncSession(String appId, final long clientSyncMinIntervalMs) {
        if (pendingAsyncSession != null && !pendingAsyncSession.isDisposed()) {
            return;
        }

        // Once the timer has fired, the lambda subscriber marks itself disposed, so the next call
        // can schedule again.
        pendingAsyncSession = Observable.timer(clientSyncMinIntervalMs, TimeUnit.MILLISECONDS)
                .subscribe(l -> startAsyncSession(clientSyncMinIntervalMs, appId, l),
                        new ErrorConsumer());
    }

    /**
     * The timer tick value is ignored.
     */
    private static void startAsyncSession(long clientSyncMinIntervalMs, String appId, Long ignore) throws
            Exception {
        MyLog.d(TAG, "start pending async session after clientSyncMinIntervalMs=" + clientSyncMinIntervalMs);
        MessageManager.getInstance(appId).syncSessionList();
    }

    /**
     * Returns an empty list for null or empty input, when no id parses, without network, or on a
     * bad response. Ids that are not numbers are logged and skipped, so ["12", "abc", "34"] asks
     * for 12 and 34 only.
     */
    public static List<com.kuaishou.protobuf.im.profile.online.nano.UserOnlineTime> getOnlineTimes(List<String> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            return Collections.emptyList();
        }
        List<com.kuaishou.protobuf.common.nano.AppUserId> req = new ArrayList<>();
        for (String userId : userIds) {
            try {
                com.kuaishou.protobuf.common.nano.AppUserId info = new com.kuaishou.protobuf.common.nano.AppUserId();
                info.uid = Long.valueOf(userId);
                // Each id is tagged with the default client's app id, whatever app the caller
                // uses.
                info.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
                req.add(info);
            } catch (NumberFormatException ex) {
                MyLog.e(ex);
            }
        }
        if (req.isEmpty()) {
            return Collections.emptyList();
        }
        PacketData packetData = requestOnlineTimes(req);

        if (packetData != null) {
            com.kuaishou.protobuf.im.profile.online.nano.BatchOnlineTimeResponse response = null;
            try {
                response = com.kuaishou.protobuf.im.profile.online.nano.BatchOnlineTimeResponse.parseFrom(packetData.getData());
                for (com.kuaishou.protobuf.im.profile.online.nano.UserOnlineTime i : response.onlineTimes) {
                    MyLog.d(TAG + i.toString());
                }
                // Arrays.asList wraps the response array in a fixed-size list; adding or removing
                // throws.
                return Arrays.asList(response.onlineTimes);
            } catch (InvalidProtocolBufferNanoException e) {
                MyLog.e(e);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Sends a blocking "Profile.BatchOnlineTime" request; returns null with no network.
     */
    private static PacketData requestOnlineTimes(List<com.kuaishou.protobuf.common.nano.AppUserId> req) {
        if (!NetworkUtils.hasNetwork(GlobalData.app())) {
            return null;
        }
        com.kuaishou.protobuf.im.profile.online.nano.BatchOnlineTimeRequest oq = new com.kuaishou.protobuf.im.profile.online.nano.BatchOnlineTimeRequest();
        oq.userIds = req.toArray(new com.kuaishou.protobuf.common.nano.AppUserId[req.size()]);
        final PacketData data = new PacketData();
        data.setCommand("Profile.BatchOnlineTime");
        data.setData(MessageNano.toByteArray(oq));

        return KwaiSignalManager.getInstance().sendSync(data.getCommand(), data.getData());
    }

    /**
     * Never returns null: with nothing fetched yet it loads from preferences, where every field
     * has a default.
     */
    @NonNull
    public static com.kuaishou.protobuf.im.basic.config.nano.ClientConfig getClientConfig() {
        if (clientConfig == null) {
            loadClientConfig(getConfigPreferences());
        }

        return clientConfig;
    }

    /**
     * 进入前后台开关
     * @param status    true: 前台, false:后台
     */
    public static final void setAppForeground(boolean status){
        // Notifies the session manager and the app-state flag before the connectivity helper, so
        // that helper runs after both have been updated.
        MyLog.v("MessageSDKClient setAppForegroundStatus:" +status);
        SessionManager.getDefault().setAppForeground(status);
        AppStateUtils.setForeground(status);
        ConnectivityUtils.onForegroundChanged();
    }

    /**
     * Deletes one message of a conversation (target, target type, client seq); false when it is
     * unknown or the delete fails.
     */
    public static boolean deleteMessage(String target, int targetType, long clientSeq) {
        try {
            // Any exception from the message client is logged and turned into false, so callers
            // never see it.
            return MessageClient.get(null).deleteMessage(target, targetType, clientSeq);
        } catch (Exception e) {
            MyLog.e("MessageSDKClient deleteMessage", e);
            return false;
        }
    }

///////// some wrapper for session mannager //////////

    public static void addConnectionListener(String appId, ConnectionStateListener l) {
        SessionManager.getInstance(appId).setConnectionListener(l);
    }

    public static void clearConnectionListener(String appId) {
        SessionManager.getInstance(appId).setConnectionListener((ConnectionStateListener) null);
    }

    public static void addChannelChangeListener(String appId, KwaiChannelChangeListener l) {
        SessionManager.getInstance(appId).setChannelChangeListener(l);
    }

    public static void removeChannelChangeListener(String appId) {
        SessionManager.getInstance(appId).setChannelChangeListener((KwaiChannelChangeListener) null);
    }

    public static void addDataListener(String appId, KwaiDataListener l) {
        SessionManager.getInstance(appId).addDataListener(l);
    }

    public static void addSessionListener(String appId, KwaiSessionListener l) {
        SessionManager.getInstance(appId).addSessionListener(l);
    }

    public static void removeSessionListener(String appId, KwaiSessionListener l) {
        SessionManager.getInstance(appId).removeSessionListener(l);
    }

    public static void clearSession(String appId) {
        SessionManager.getInstance(appId).clearSessions();
    }

    /**
     * Send-available listeners go to the default session manager, not to a per-app one.
     */
    public static void addSendAvailableListener(SendAvailableStateListener l) {
        SessionManager.getDefault().addSendAvailableListener(l);
    }

    public static void removeSendAvailableListener(@Nullable SendAvailableStateListener l) {
        SessionManager.getDefault().removeSendAvailableListener(l);
    }

    public static void addSessionInfoUpdateListener(String appId, SessionInfoUpdateListener l) {
        SessionManager.getInstance(appId).setSessionInfoUpdateListener(l);
    }


    /**
     * Message cache calls go to a single cache instance with no app id.
     */
    public static final void setLastSyncTime(long time) {
        MessageCache.getInstance().setLastSyncTime(time);
    }

    public static final boolean isLocalExist(long msgId) {
        return MessageCache.getInstance().isLocalExist(msgId);
    }


/////////////// util /////////////
    private static final void checkInited() {
        if (!inited) {
            throw new IllegalArgumentException("Not inited, have your call 'MessageSDKClient.init()' in your App ? ");
        }
    }

    /**
     * Synchronized on the class, so two registrations cannot set up components at the same time;
     * the data store is initialised before the session manager.
     */
    private static final synchronized void initAppComponents(String appId) {
        SessionDataStore.getInstance(appId).init();
        SessionManager sesssionMgr = SessionManager.getInstance(appId);
        sesssionMgr.init();
    }

    /**
     * Releases in the same order as initAppComponents, without the class lock.
     */
    private static final void releaseAppComponents(String appId) {
        SessionDataStore.getInstance(appId).release();
        SessionManager.getInstance(appId).release();
    }
}
