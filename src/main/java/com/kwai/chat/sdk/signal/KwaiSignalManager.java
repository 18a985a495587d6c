/*
 * Wraps one shared KwaiLinkClient for the whole process. init sets up logging and client info,
 * login stores credentials and then binds listeners and logs into the link on a background
 * executor, and the send methods wrap a header and bytes into PacketData. Incoming packets pass
 * through the link's receive listener to the push-data listener and then onto a CPU pool, where
 * each is handed to every KwaiSignalListener whose key set holds the packet's command.
 * Push-notifier data reaches NoticeListeners the same way. Connect-state and session-key changes
 * update shared fields and are reported through a default listener that drops repeated values.
 * init must run before login, because until init creates it getClientUserInfo returns a throwaway
 * object.
 */
package com.kwai.chat.sdk.signal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.kwai.chat.common.app.context.GlobalContext;
import com.kwai.chat.log.Logger;
import com.kwai.chat.log.TraceFlagRegistry;
import com.kwai.chat.log.TracerConfig;
import com.kwai.chat.kwailink.KwaiLinkService;
import com.kwai.chat.kwailink.base.ClientInfo;
import com.kwai.chat.kwailink.client.KwaiLinkClient;
import com.kwai.chat.kwailink.client.LinkEventListener;
import com.kwai.chat.kwailink.client.PacketReceiveListener;
import com.kwai.chat.kwailink.client.PushNotifierListener;
import com.kwai.chat.kwailink.client.SendPacketListener;
import com.kwai.chat.kwailink.client.ServiceConnectedListener;
import com.kwai.chat.kwailink.client.ServiceCreatedListener;
import com.kwai.chat.kwailink.client.ServiceDiedListener;
import com.kwai.chat.kwailink.config.KwaiLinkDefaultServerInfo;
import com.kwai.chat.kwailink.data.LinkLogConfig;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.sdk.client.KwaiLinkEventListener;
import com.kwai.chat.sdk.client.NoticeListener;
import com.kwai.chat.sdk.client.PushDataListener;
import com.kwai.chat.sdk.client.SendAvailableStateListener;
import com.kwai.chat.sdk.client.SyncSessionFinishListener;
import com.kwai.chat.sdk.common.util.DeviceUtils;
import com.kwai.chat.sdk.common.util.IpUtils;
import com.kwai.chat.sdk.logreport.config.LogReportConfig;
import com.kwai.chat.sdk.logreport.config.UploadConfig;
import com.kwai.chat.sdk.logreport.config.UploadSpeedLimit;
import com.kwai.chat.sdk.thread.KwaiExecutors;
import com.kwai.chat.sdk.thread.KwaiThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class KwaiSignalManager {
    private final String TAG = "KwaiSignalManager";

    private static final String NAME = "app_config";
    /**
     * Fallback root used by getLinkLogFileDir when the app gives no usable link log directory; the
     * path is fixed on external storage, hence the lint suppression.
     */
    @SuppressLint("SdCardPath")
    private static File TMP_DIR = new File("/mnt/sdcard/" + NAME + "/.files");

    /**
     * Registered signal and notice listeners are called on this pool rather than on the thread
     * that delivered the packet or notice.
     */
    private static final ExecutorService KWAI_SIGNAL_THREAD_POOL = KwaiExecutors.CpuExecutorHolder.INSTANCE.cpuExecutor;
    /**
     * Created eagerly when the class loads; both getInstance overloads return this object.
     */
    private static final KwaiSignalManager INSTANCE = new KwaiSignalManager();

    /**
     * Starting capacity of each listener's key set, sized for a listener that registers only a few
     * keys.
     */
    private static final int INIT_CAPACITY_NUM = 2;
    /**
     * Kept days for link logs; buildLinkLogConfig turns 3 into 3 * 24 * 3600 * 1000 = 259,200,000
     * ms.
     */
    private static final int LOG_SAVE_TIME_DAY = 3;
    /**
     * Timeout in milliseconds (10,000) used by the sendSync overload without a timeout and by both
     * sendAsync overloads.
     */
    private static final int COMMON_TIMEOUT = 10 * 1000;
    /**
     * Set as backupHost only in the server info built when release is false.
     */
    private static final String BACKUP_HOST = "slink.example";

    /**
     * Addresses kept as ints and turned into dotted strings by IpUtils.intToIp; the first is used
     * when release is true, the other two when it is false.
     */
    private static final int TEST_BACKUP_IP_1 = 171049488;
    private static final int BACKUP_IP_1 = 794735535;
    private static final int BACKUP_IP_2 = 2019324435;


    //通道服务器支持的端口
    private static final int[] PORT_ARRAY = {443, 80, 14000};
    /**
     * Port list paired with TEST_BACKUP_IP_1 in buildDefaultServerInfo when release is true.
     */
    private static final int[] TEST_PORT_ARRAY = {6443};
    /**
     * Read when the background task of setAppForegroundStatus runs, not when it is queued, so the
     * newest value wins.
     */
    public boolean mAppForegroundStatus = true;
    private long mLastUploadLogTime = 0;
    /**
     * Created once in init and reused across logins; holds the user id, token, security key, login
     * flag and session-key flag that the callbacks read.
     */
    private ClientUserInfo mClientUserInfo;
    private IMClientAppInfo mClientAppInfo;
    private Context mApplication;


    /**
     * Maps each listener to the keys it accepts. The concurrent map lets dispatch iterate without
     * a lock, while register and unregister serialize on the map's own monitor.
     */
    private final Map<KwaiSignalListener, Set<String>> mSignalListeners = new ConcurrentHashMap<>();
    private final Map<NoticeListener, Set<String>> mNoticeListeners = new ConcurrentHashMap<>();


    /**
     * Union of the keys of all registered signal listeners, kept up to date by
     * registerSignalListener and unRegisterSignalListener.
     */
    private final Set<String> mSupportSignals = new HashSet<>();
    private KwaiLinkEventListener mEventListener;
    private SendAvailableStateListener mSendStateChangeListener;
    private SyncSessionFinishListener mSyncSessionFinishListener;
    /**
     * Last connect state reported by the link; isSendAvailableState compares it with 2.
     */
    private int mKwaiLinkCurrentConnectState;
    private KwaiLinkClient mKwaiLinkClient;

    /**
     * Optional app listener that gets each raw batch of packets before it is split into signal
     * dispatches.
     */
    private PacketReceiveListener mClientPacketListener;

    /**
     * isAcceptCmd always returns true, so every packet seen by processPushDataListener becomes a
     * signal dispatch keyed by its command.
     */
    private PushDataListener mKwaiPushDataListener = new PushDataListener() {

        @Override
        public boolean isAcceptCmd(String header) {
            return true;
        }

        @Override
        public void handlePush(String header, byte[] data) {
            KWAI_SIGNAL_THREAD_POOL.submit(new Runnable() {
                @Override
                public void run() {
                    // The user id is read when the task runs, so a packet handled after a new
                    // login carries the newer id.
                    dispatchSignal(getClientUserInfo().getUserId(), header, data);
                }
            });
        }
    };

    /**
     * The source argument is dropped; dispatchNotice receives the current user id as source
     * instead.
     */
    private NoticeListener mKwaiNoticeListener = new NoticeListener() {

        @Override
        public void onNoticeAccept(String source, String key, String data) {
            KWAI_SIGNAL_THREAD_POOL.submit(new Runnable() {
                @Override
                public void run() {
                    dispatchNotice(getClientUserInfo().getUserId(), key, data);
                }
            });
        }
    };

    private ServiceDiedListener mServiceDiedListener = new ServiceDiedListener() {
        @Override
        public void onKwaiLinkServiceDied() {
            Logger.d("kwailink service died.");
            // Repeats login with the stored credentials and the current send-state listener. login
            // sets the logged-in flag to true again.
            login(getClientUserInfo().getUserId(), getClientUserInfo().getServiceToken(), getClientUserInfo().getSSecurity(), true, mSendStateChangeListener);
        }
    };
    
    private ServiceConnectedListener mServiceConnectedListener = new ServiceConnectedListener() {
        @Override
        public void onKwaiLinkServiceConnected() {
            Logger.d("kwailink service connected.");

            // Asking the client for its session key and state is moved off the callback thread
            // before the state is published.
            KwaiThreadPool.io(new Runnable() {
                @Override
                public void run() {
                    getClientUserInfo().setHasSessionKey(getKwaiLinkClient().hasSessionKey());
                    mKwaiLinkCurrentConnectState = getKwaiLinkClient().getConnectState();
                    Logger.d("kwailink service connected, mHasSessionKey=" + getClientUserInfo().getHasSessionKey() + ", mKwaiLinkCurrentConnectState=" + mKwaiLinkCurrentConnectState);
                    notifySendAvailableStateChangeListener();
                }
            });
        }
    };

    private PacketReceiveListener mPacketReceiveListener = new PacketReceiveListener() {
        @Override
        public void onReceive(List<PacketData> packetData) {
            // Packets are only passed on while the user is logged in; after logoff they are logged
            // and dropped.
            if (getClientUserInfo().isLogin()) {
                if (mClientPacketListener != null) {
                    mClientPacketListener.onReceive(packetData);
                }
                processPushDataListener(packetData);
            } else {
                Logger.d("KwaiSignalManager mPacketReceiveListener but userId is 0");
            }
        }
    };

    private void processPushDataListener(List<PacketData> packetData) {
        // A null or empty batch does nothing. Otherwise each packet's command serves both as the
        // accept check and as the dispatch key.
        if (mKwaiPushDataListener != null && packetData != null && !packetData.isEmpty()) {
            for (int i = 0; i < packetData.size(); i++) {
                if (mKwaiPushDataListener.isAcceptCmd(packetData.get(i).getCommand()))
                    mKwaiPushDataListener.handlePush(packetData.get(i).getCommand(), packetData.get(i).getData());
            }
        }
    }

    /**
     * Attaches the packet and link-event listeners to the client once its service is created.
     */
    private ServiceCreatedListener mServiceCreatedListener = new ServiceCreatedListener() {
        @Override
        public void onServiceCreated() {
            getKwaiLinkClient().setPacketReceiveListener(mPacketReceiveListener);
            getKwaiLinkClient().setLinkEventListener(mLinkEventListener);
        }
    };

    private LinkEventListener mLinkEventListener = new LinkEventListener() {
        @Override
        public void onLinkEventGetServiceToken() {
            Logger.d("kwailink get servicetoken");
            if (mEventListener != null) {
                mEventListener.onGetServiceToken();
            }
        }

        @Override
        public void onLinkEventInvalidPacket() {
            Logger.d("kwailink invalid packet");
        }

        @Override
        public void onLinkEventConnectStateChanged(int oldState, int newState) {
            Logger.v("onLinkEventConnectStateChanged, oldState=" + oldState + ", newState=" + newState);
            // Stored before the session-key refresh, so the notification below sees the new state
            // and key together.
            mKwaiLinkCurrentConnectState = newState;
            getClientUserInfo().setHasSessionKey(getKwaiLinkClient().hasSessionKey());
            notifySendAvailableStateChangeListener();
        }

        @Override
        public void onLinkEventInvalidServiceToken() {
            if (mEventListener != null) {
                mEventListener.onInvalidServiceToken();
            }
        }

        @Override
        public void onLinkEventRelogin(int i, String s) {
            if (mEventListener != null) {
                mEventListener.onRelogin();
            }
        }

        // Re-runs initLink only while logged in. The user id must parse as a long here, and a
        // value of 0 or less skips the re-init.
        @Override
        public void onLinkEventIgnoreActionDueToLogoff() {
            boolean isLogedIn = getClientUserInfo().isLogin();
            Logger.d("kwailink ignore action due to logoff, isLogin=" + isLogedIn);
            if (isLogedIn && Long.parseLong(getClientUserInfo().getUserId()) > 0) {
                initLink();
            }
        }

    };

    private PushNotifierListener mPushNotifiterListener = new PushNotifierListener() {
        @Override
        public void onUploadLog(String requestId) {
            // An upload-log request becomes a notice with key "uploadlog" and the request id as
            // its data.
            onOtherPushNotifierData("uploadlog", requestId);
        }

        @Override
        public void onOtherPushNotifierData(String type, String data) {
            if (mKwaiNoticeListener != null) {
                // Goes through the internal notice listener and therefore through dispatchNotice
                // to the listeners registered for the key.
                mKwaiNoticeListener.onNoticeAccept(getClientUserInfo().getUserId(), type, data);
            }
        }
    };

    /**
     * Every value goes to onSendAvailableStateUpdated, but onSendAvailableStateChanged only fires
     * on a change. For example, true, true, false gives three updates but only two changes (true
     * and false). The first value is always treated as a change because lastAvailable starts as
     * null.
     */
    private SendAvailableStateListener mDefaultSendStateChangeListener = new SendAvailableStateListener() {
        private Boolean lastAvailable = null;

        @Override
        public void onSendAvailableStateChanged(boolean available) {
            if (mSendStateChangeListener != null) {
                mSendStateChangeListener.onSendAvailableStateUpdated(available);
            }
            if (lastAvailable == null || available != lastAvailable) {
                if (mSendStateChangeListener != null) {
                    mSendStateChangeListener.onSendAvailableStateChanged(available);
                }
            } else {
                Logger.d("KwaiSignalManager onSendAvailableStateChanged but cancel , new is :" + available + " old is:" + lastAvailable);
            }
            lastAvailable = available;
        }
    };

    private KwaiSignalManager() {
    }

    public static KwaiSignalManager getInstance() {
        return INSTANCE;
    }

    /** Every sub-business shares the one link of the app. */
    public static KwaiSignalManager getInstance(String subBiz) {
        return INSTANCE;
    }

    @UiThread
    public void init(@NonNull Context context, @NonNull IMClientAppInfo appInfo, boolean release, boolean enablePush) {
        mApplication = context.getApplicationContext();
        mClientAppInfo = appInfo;
        IMClientAppInfo IMClientAppInfo = appInfo;
        if (mClientUserInfo == null) {
            mClientUserInfo = new ClientUserInfo();
        }
        ClientUserInfo clientUserInfo = mClientUserInfo;
        // The release flag passed in is stored as the staging flag of the user info.
        clientUserInfo.setIsStaging(release);

        LinkLogConfig linkLogConfig = buildLinkLogConfig(IMClientAppInfo);
        if (appInfo != null) {
            // The version tag is written into the extension map before ClientInfo.init receives
            // appInfo, so the link sees it.
            appInfo.getExtensionInfoMap().put("sdkVersion", "2.1.4");
        }

        /**
         * App log init
         */
        String deviceId = DeviceUtils.getDeviceId(context);
        // App logs go into the same directory as the link logs and use the app name for their file
        // naming.
        Logger.init(buildLogConfig(linkLogConfig.logDir, appInfo != null ? appInfo.getAppName() : null), deviceId, context);

        /**
         * LinkSDK init
         */
        String monitorUrl = null;
        // With release false a fixed report URL is used; with release true the URL is built from
        // TEST_BACKUP_IP_1 on port 8084.
        if (!release) {
            monitorUrl = "http://im.example/report/monitor";
        } else {
            monitorUrl = "http://" + IpUtils.intToIp(TEST_BACKUP_IP_1) + ":8084" + "/" + "report/monitor";
        }
        ClientInfo.init(context.getApplicationContext(), deviceId, appInfo, buildDefaultServerInfo(release), linkLogConfig, new com.kwai.chat.kwailink.base.ClientCallback(), monitorUrl, enablePush);

        // Replaces the upload config on the shared LogReportConfig each time init runs.
        LogReportConfig.getInstance().uploadConfig = new UploadConfig("test_did", UploadSpeedLimit.LIMIT_NORMAL_S);

        GlobalContext.init(context);

        Logger.v("KwaiSignalManager init end sdk version:2104,link version:" + ClientInfo.getVersion());
    }

    /**
     * Same as the four-argument init with enablePush false.
     */
    public void init(@NonNull Context context, @NonNull IMClientAppInfo appInfo, boolean release) {
        init(context, appInfo, release, false);
    }

    private LinkLogConfig buildLinkLogConfig(@NonNull IMClientAppInfo appInfo) {
        LinkLogConfig linkLogConfig = new LinkLogConfig(getLinkLogFileDir(appInfo));
        linkLogConfig.traceLevel = 63;
        //日志保存3天
        linkLogConfig.keepPeriod = LOG_SAVE_TIME_DAY * 24 * 3600 * 1000L;
        return linkLogConfig;
    }

    /**
     * Uses the app's directory when it is non-empty and either already exists or can be created.
     * Otherwise it returns TMP_DIR/kwaiimsdk/kwaisignal, which is not created here.
     */
    private File getLinkLogFileDir(@NonNull IMClientAppInfo appInfo) {
        File dir = null;
        if (!TextUtils.isEmpty(appInfo.getLinkLogFileDir())) {
            dir = new File(appInfo.getLinkLogFileDir());
            if (dir.exists() || dir.mkdirs()) {
                return dir;
            }
        }
        dir = new File(TMP_DIR + "/" + "kwaiimsdk", "kwaisignal");
        return dir;
    }

    /**
     * release true gives a single TEST_BACKUP_IP_1 address with TEST_PORT_ARRAY and no backup
     * host. release false gives two addresses, BACKUP_HOST as backup host, and PORT_ARRAY.
     */
    private KwaiLinkDefaultServerInfo buildDefaultServerInfo(boolean release) {
        KwaiLinkDefaultServerInfo defaultServerInfo;
        if (release) {
            defaultServerInfo = (new KwaiLinkDefaultServerInfo())
                    .addIp(IpUtils.intToIp(TEST_BACKUP_IP_1));
            defaultServerInfo.ports = TEST_PORT_ARRAY;
        } else {
            defaultServerInfo = (new KwaiLinkDefaultServerInfo())
                    .addIp(IpUtils.intToIp(BACKUP_IP_1))
                    .addIp(IpUtils.intToIp(BACKUP_IP_2));
            defaultServerInfo.backupHost = BACKUP_HOST;
            defaultServerInfo.ports = PORT_ARRAY;
        }
        return defaultServerInfo;
    }

    private TracerConfig buildLogConfig(File linkSDKLogFileDir, String logFileDevName) {
        TracerConfig logConfig = new TracerConfig(linkSDKLogFileDir, logFileDevName);
        // App log files are kept 2 days, shorter than the 3-day keepPeriod of the link logs in the
        // same directory.
        logConfig.maxAge = 2 * DateUtils.DAY_IN_MILLIS;
        //每个log文件最大限制36M
        logConfig.maxFileSize = 36 * 1024 * 1024;
        //最小写入等级：verbose
        logConfig.level = 63;
        return logConfig;
    }

    /**
     * Works on a list copied from the map, so listeners registered or removed during callbacks do
     * not change this delivery. Each matching listener is called once per packet.
     */
    private void dispatchSignal(String userId, String key, byte[] data) {
        List<KwaiSignalListener> receiveListeners = getFilterSignalListeners(key);
        for (KwaiSignalListener listener : receiveListeners) {
            listener.onSignalReceive(userId, key, data);
        }

    }

    private void dispatchNotice(String source, String key, String data) {
        List<NoticeListener> receiveListeners = getFilterNoticeListeners(key);
        for (NoticeListener listener : receiveListeners) {
            listener.onNoticeAccept(source, key, data);
        }

    }

    /**
     * Registering the same listener again merges the new keys into its existing set, and duplicate
     * keys collapse. With no keys the listener gets an empty set and receives nothing.
     */
    public void registerSignalListener(KwaiSignalListener listener, String... signalKeys) {
        synchronized (mSignalListeners) {
            for (String key : signalKeys) {
                // If any key is missing, all given keys are added; the result is the same as
                // adding them all at once.
                if (!mSupportSignals.contains(key)) {
                    mSupportSignals.addAll(Arrays.asList(signalKeys));
                }
            }

            Set<String> localKeys = mSignalListeners.get(listener);
            if (localKeys == null) {
                localKeys = new HashSet<>(INIT_CAPACITY_NUM);
                mSignalListeners.put(listener, localKeys);
            }
            localKeys.addAll(Arrays.asList(signalKeys));

        }
    }

    /**
     * Same merge rule as signals, but no union of notice keys is kept.
     */
    public void registerNoticeListener(NoticeListener listener, String... noticeKeys) {
        synchronized (mNoticeListeners) {
            Set<String> localKeys = mNoticeListeners.get(listener);
            if (localKeys == null) {
                localKeys = new HashSet<>(INIT_CAPACITY_NUM);
                mNoticeListeners.put(listener, localKeys);
            }
            localKeys.addAll(Arrays.asList(noticeKeys));
        }
    }

    /**
     * Removes the listener, then drops each of its keys from mSupportSignals unless another
     * listener still holds it. An unknown listener returns early.
     */
    public void unRegisterSignalListener(KwaiSignalListener listener) {
        synchronized (mSignalListeners) {
            Set<String> keys = mSignalListeners.remove(listener);
            if (keys == null) {
                return;
            }
            for (String key : keys) {
                // a key stays supported while any remaining listener still accepts it
                boolean isSupported = false;
                for (Entry<KwaiSignalListener, Set<String>> entry : mSignalListeners.entrySet()) {
                    isSupported = entry.getValue().contains(key);
                    if (isSupported) {
                        break;
                    }
                }

                if (!isSupported && mSupportSignals.size() > 0) {
                    mSupportSignals.remove(key);
                }
            }
        }
    }

    public void unRegisterNoticeListener(NoticeListener listener) {
        synchronized (mNoticeListeners) {
            mNoticeListeners.remove(listener);
        }
    }

    /**
     * Linear scan over all listeners; the order of the result follows map iteration, not
     * registration order.
     */
    private List<KwaiSignalListener> getFilterSignalListeners(String key) {
        List<KwaiSignalListener> receiveListeners = new ArrayList<>();
        Iterator iterator = mSignalListeners.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<KwaiSignalListener, Set<String>> entry = (Entry) iterator.next();
            if (((Set) entry.getValue()).contains(key)) {
                receiveListeners.add(entry.getKey());
            }
        }
        return receiveListeners;
    }

    private List<NoticeListener> getFilterNoticeListeners(String key) {
        List<NoticeListener> receiveListeners = new ArrayList<NoticeListener>();
        Iterator iterator = mNoticeListeners.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<NoticeListener, Set<String>> entry = (Entry) iterator.next();
            if (((Set) entry.getValue()).contains(key)) {
                receiveListeners.add(entry.getKey());
            }
        }
        return receiveListeners;
    }

    /**
     * Synchronized so that concurrent callers share a single client. On first use it also
     * publishes the client and this manager's listeners through KwaiLinkClient's static fields.
     */
    public synchronized KwaiLinkClient getKwaiLinkClient() {
        if (mKwaiLinkClient == null) {
            mKwaiLinkClient = new KwaiLinkClient(GlobalContext.getContext(), mServiceConnectedListener, mServiceDiedListener);
            KwaiLinkClient.instance = mKwaiLinkClient;
            KwaiLinkClient.instance = mKwaiLinkClient;
            // 设置Link的log开关
            TraceFlagRegistry.lock("log_control_link_mylog");
            TraceFlagRegistry.show("log_control_link_mylog");
            TraceFlagRegistry.enable("log_control_link_mylog");
            KwaiLinkClient.serviceCreatedListener = mServiceCreatedListener;
            KwaiLinkClient.linkEventListener = mLinkEventListener;
            KwaiLinkClient.packetReceiveListener = mPacketReceiveListener;
            KwaiLinkClient.pushNotifierListener = mPushNotifiterListener;

        }

        return mKwaiLinkClient;

    }

    @UiThread
    public PacketData sendSync(String header, byte[] data) {
        return getKwaiLinkClient().sendSync(buildPacketData(header, data), COMMON_TIMEOUT);
    }

    @UiThread
    public PacketData sendSync(String header, byte[] data, int timeout) {
        return getKwaiLinkClient().sendSync(buildPacketData(header, data), timeout);
    }

    public void sendAsync(String header, byte[] data, SendPacketListener listener) {
        // Passes 0 as third argument and needLogin false, where the other overload passes 4000 and
        // the caller's needLogin with no listener.
        getKwaiLinkClient().sendAsync(buildPacketData(header, data), COMMON_TIMEOUT, 0, listener, false);
    }


    public void sendAsync(String header, byte[] data, boolean needLogin) {
        getKwaiLinkClient().sendAsync(buildPacketData(header, data), COMMON_TIMEOUT, 4 * 1000, null, needLogin);
    }

    private PacketData buildPacketData(String header, byte[] data) {
        PacketData packetData = new PacketData();
        packetData.setCommand(header);
        packetData.setData(data);
        return packetData;
    }

    /**
     * Records the flag, then tells the remote link service on an io thread whether the app is in
     * the background (the inverse of the flag).
     */
    public void setAppForegroundStatus(boolean forgroundStatus) {
        mAppForegroundStatus = forgroundStatus;
        KwaiThreadPool.io(new Runnable() {
            @Override
            public void run() {
                KwaiLinkClient kwaiLinkClient = getKwaiLinkClient();
                boolean mMobileInBackground = true;
                if (mAppForegroundStatus) {
                    mMobileInBackground = false;
                }
                if (TraceFlagRegistry.isLocked("log_control_link_mylog")) {
                    Logger.i("KLClient", "setBackground");
                }
                try {
                    KwaiLinkService service = kwaiLinkClient.serviceHolder.getService();
                    // The remote service may not be bound yet; in that case the call is only
                    // logged and nothing is retried.
                    if (service != null) {
                        service.setBackground(mMobileInBackground);
                    } else if (TraceFlagRegistry.isLocked("log_control_link_mylog")) {
                        Logger.i("KLClient", "setBackground but remote service = null");
                    }
                } catch (RemoteException e) {
                    if (TraceFlagRegistry.isEnabled("log_control_link_mylog")) {
                        Logger.e("KLClient", "error when setBackground " + e.getMessage());
                    }
                }

            }
        });
    }


    /**
     * True only when the stored state equals 2 and a session key is held. For example, state 2
     * without a key gives false.
     */
    public boolean isSendAvailableState() {
        boolean kwaiLinkState = mKwaiLinkCurrentConnectState == 2 ? true : false;
        return kwaiLinkState && getClientUserInfo().getHasSessionKey();
    }

    public int getKwaiLinkCurrentConnectState() {
        return mKwaiLinkCurrentConnectState;
    }

    public Context getApplication() {
        return mApplication;
    }

    public IMClientAppInfo getClientAppInfo() {
        // A fresh default is returned but not stored while init has not run, so changes made to it
        // are lost.
        return mClientAppInfo == null ? new IMClientAppInfo() : mClientAppInfo;
    }

    public ClientUserInfo getClientUserInfo() {
        return mClientUserInfo == null ? new ClientUserInfo() : mClientUserInfo;
    }

    private void notifySendAvailableStateChangeListener() {
        // Routed through the de-duplicating default listener rather than straight to the app's
        // listener.
        mDefaultSendStateChangeListener.onSendAvailableStateChanged(isSendAvailableState());
    }


    public void logoff() {
        // Cleared first, so packets that arrive afterwards are dropped and the
        // ignore-due-to-logoff event no longer re-runs initLink. The remote logoff runs on the
        // caller's thread.
        getClientUserInfo().setLogined(false);
        KwaiLinkClient kwaiLinkClient = getKwaiLinkClient();
        if (TraceFlagRegistry.isLocked("log_control_link_mylog")) {
            Logger.i("KLClient", "logoff");
        }

        try {
            KwaiLinkService service = kwaiLinkClient.serviceHolder.getService();
            if (service != null) {
                service.logoff();
            } else if (TraceFlagRegistry.isLocked("log_control_link_mylog")) {
                Logger.i("KLClient", "logoff but remote service = null");
            }
        } catch (RemoteException e) {
            if (TraceFlagRegistry.isEnabled("log_control_link_mylog")) {
                Logger.e("KLClient", "error when logoff " + e.getMessage());
            }
        }

    }

    @UiThread
    public void login(@NonNull String userId, @NonNull String serviceToken, String securityKey, boolean needReLogin, SendAvailableStateListener sendAvailableStateListener) {
        getClientUserInfo().setLogined(true);
        getClientUserInfo().setUserId(userId);
        getClientUserInfo().setServiceToken(serviceToken);
        getClientUserInfo().setSSecurity(securityKey);
        setSendAvailableStateChangeListener(sendAvailableStateListener);

        KwaiExecutors.CpuExecutorHolder.INSTANCE.publicExecutor.submit(new Runnable() {
            @Override
            public void run() {
                initLink();
                setAppForegroundStatus(true);
                Logger.d("KwaiSignalManager setUserId :" + getClientUserInfo().getUserId() + " appForeground :" + mAppForegroundStatus);
            }
        });
    }

    /**
     * Makes sure the client exists, re-attaches the packet, event and service-created listeners,
     * and registers the push notifier stub with the remote service before logging in.
     */
    private void initLink() {
        getKwaiLinkClient();
        KwaiLinkClient.serviceCreatedListener = mServiceCreatedListener;
        getKwaiLinkClient().setPacketReceiveListener(mPacketReceiveListener);
        getKwaiLinkClient().setLinkEventListener(mLinkEventListener);
        KwaiLinkClient kwaiLinkClient = getKwaiLinkClient();
        PushNotifierListener pushNotifierListener = mPushNotifiterListener;
        if (TraceFlagRegistry.isLocked("log_control_link_mylog")) {
            Logger.i("KLClient", "setPushNotifierListener");
        }
        try {
            KwaiLinkService service = kwaiLinkClient.serviceHolder.getService();
            if (service != null) {
                // The stub's listener is set before the stub is handed to the service, so the
                // first notification already reaches this manager.
                kwaiLinkClient.pushNotifierStub.listener = pushNotifierListener;
                service.setPushNotifierListener(kwaiLinkClient.pushNotifierStub);
            } else if (TraceFlagRegistry.isLocked("log_control_link_mylog")) {
                Logger.i("KLClient", "setPushNotifierListener but remote service = null");
            }
        } catch (RemoteException e) {
            if (TraceFlagRegistry.isEnabled("log_control_link_mylog")) {
                Logger.e("KLClient", "error when setPushNotifierListener " + e.getMessage());
            }
        } catch (Exception e) {
            if (TraceFlagRegistry.isEnabled("log_control_link_mylog")) {
                Logger.e("KLClient", "error when setPushNotifierListener " + e.getMessage());
            }
        }

        // The link login is skipped if the user id, token or security key is empty or null, for
        // example when login was called with a null securityKey.
        if (!TextUtils.isEmpty(getClientUserInfo().getUserId())
                && !TextUtils.isEmpty(getClientUserInfo().getServiceToken())
                && !TextUtils.isEmpty(getClientUserInfo().getSSecurity())) {
            getKwaiLinkClient().login(getClientUserInfo().getUserId(), getClientUserInfo().getServiceToken(), getClientUserInfo().getSSecurity());
        }
    }

    public SyncSessionFinishListener getSyncSessionFinishListener() {
        return mSyncSessionFinishListener;
    }

    /**
     * Only stored and returned here; nothing in this class calls it.
     */
    public void setSyncSessionFinishListener(SyncSessionFinishListener syncSessionFinishListener) {
        this.mSyncSessionFinishListener = syncSessionFinishListener;
    }

    /**
     * Receives service-token, invalid-token and relogin events from mLinkEventListener; null
     * silences them.
     */
    public void setKwaiLinkEventListener(KwaiLinkEventListener eventListener) {
        this.mEventListener = eventListener;
    }

    /**
     * Replaced on each login. With null, the default listener still tracks the last value but
     * reports nothing outward.
     */
    public void setSendAvailableStateChangeListener(SendAvailableStateListener sendStateChangeListener) {
        this.mSendStateChangeListener = sendStateChangeListener;
    }

    /**
     * Called with each raw batch only while logged in, before signal dispatch.
     */
    public void setPushPacketListener(PacketReceiveListener packetListener) {
        this.mClientPacketListener = packetListener;
    }
}
