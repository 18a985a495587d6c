/*
 * Runs one instant-messaging client per sub-business key, created on demand by a dispatcher, and
 * connects the app to the shared signalling and message layers. init fills the client app info and
 * starts those layers, connect and login open the link and register this instance's listeners, and
 * logout or logoutSubBiz undo them. Incoming message, receipt, channel and session events arrive
 * through private listener fields. They are routed to a cached per-conversation chat manager and
 * then posted to app listeners, mostly on the main thread. A static URL helper is shared by every
 * instance and is built lazily the first time it is needed.
 */
package com.kwai.imsdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.im.proto.channel.nano.ImChannel;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.sdk.client.KwaiLinkEventListener;
import com.kwai.chat.sdk.client.SendAvailableStateListener;
import com.kwai.chat.sdk.logreport.config.LogReportConfig;
import com.kwai.chat.sdk.logreport.config.UploadSpeedLimit;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.chat.sdk.signal.IMClientAppInfo;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.chat.sdk.utils.PreferenceUtils;
import com.kwai.kanas.interfaces.Supplier;
import com.kwai.imsdk.ConnectStateListener;
import com.kwai.imsdk.ConversationChangeListener;
import com.kwai.imsdk.ConversationIdentity;
import com.kwai.imsdk.ConversationInfo;
import com.kwai.imsdk.KwaiIMConfig;
import com.kwai.imsdk.KwaiIMConstants;
import com.kwai.imsdk.KwaiSendMessageCallback;
import com.kwai.imsdk.KwaiSendMessagesCallback;
import com.kwai.imsdk.OnChannelChangeListener;
import com.kwai.imsdk.OnKwaiMessageChangeListener;
import com.kwai.imsdk.OnSessionChangeListener;
import com.kwai.imsdk.SuccessCallback;
import com.kwai.imsdk.TimeChangeListener;
import com.kwai.imsdk.TokenCallback;
import com.kwai.imsdk.init.InitHelper;
import com.kwai.imsdk.internal.biz.ConversationBiz;
import com.kwai.imsdk.internal.client.ChannelClient;
import com.kwai.imsdk.internal.client.MessageChangeListener;
import com.kwai.imsdk.internal.client.MessageClient;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.imsdk.internal.client.SessionInfoUpdateListener;
import com.kwai.imsdk.internal.constants.KwaiConstants;
import com.kwai.imsdk.internal.data.ImResult;
import com.kwai.imsdk.internal.dataobj.KwaiChannelChangeListener;
import com.kwai.imsdk.internal.dataobj.SessionChangeListener;
import com.kwai.imsdk.internal.data.MessageReceipt;
import com.kwai.imsdk.internal.event.LogoutEvent;
import com.kwai.imsdk.internal.forward.ForwardMessageHelper;
import com.kwai.imsdk.internal.session.SessionHelper;
import com.kwai.imsdk.internal.url.UrlParams;
import com.kwai.imsdk.internal.util.ChannelStore;
import com.kwai.imsdk.internal.util.CollectionUtils;
import com.kwai.imsdk.internal.util.ErrorLogConsumer;
import com.kwai.imsdk.internal.util.FileResourceHelper;
import com.kwai.imsdk.internal.util.IMLog;
import com.kwai.imsdk.internal.util.ThreadSchedulers;
import com.kwai.imsdk.internal.util.KwaiMessageUtils;
import com.kwai.imsdk.internal.util.OptionalValue;
import com.kwai.imsdk.internal.util.ResultChecker;
import com.kwai.imsdk.internal.utils.LimitedCache;
import com.kwai.imsdk.msg.BaseMsg;
import com.kwai.middleware.azeroth.AzerothContext;
import com.kwai.middleware.azeroth.async.Async;
import com.kwai.chat.sdk.utils.StringUtils;
import com.kwai.middleware.azeroth.utils.SystemUtils;
import com.kwai.middleware.azeroth.utils.UiThreadUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class KwaiIMManagerInternal {
    private static final String TAG = "KwaiIMManagerInternal";
    /**
     * Keyed by the sub-business string, so each distinct key, including null for the default
     * instance, gets its own manager. heartbeatAll walks every instance this dispatcher has
     * created.
     */
    private static final BizDispatcher<KwaiIMManagerInternal> instances = new BizDispatcher<KwaiIMManagerInternal>() {
        @Override
        protected KwaiIMManagerInternal create(String subBiz) {
            return new KwaiIMManagerInternal(subBiz);
        }
    };

    public static KwaiIMManagerInternal defaultInstance() {
        return KwaiIMManagerInternal.getInstance((String) null);
    }

    public static KwaiIMManagerInternal getInstance(String subBiz) {
        return instances.get(subBiz);
    }

    private Context context;
    @Nullable
    private KwaiIMConfig initOptions;
    /**
     * The chat manager for the conversation most recently selected through switchManager or
     * tryActivateManager. It is volatile because receipt and message callbacks read it from other
     * threads, and it is set to null whenever the cache is cleared.
     */
    private volatile KwaiChatManager chatManager;
    /**
     * Holds chat managers by session key so that switching back to a recent conversation reuses
     * its loaded messages. It is built with a limit of 5 entries.
     */
    private LimitedCache<String, KwaiChatManager> managerCache = new LimitedCache<>(5);
    /**
     * Static, so one URL helper is shared by all sub-business instances. Whichever instance builds
     * it first supplies the context and url options. It is created by the async initConfig task,
     * or on demand by startSession or ensureConfig when that task has not finished yet.
     */
    private static UrlBuilderHelper getDefault;
    /**
     * Counts token requests made since the link was last available. notifyConnectState caps it,
     * and both an available send state and connect state 0 reset it.
     */
    private final AtomicInteger reconnectCount = new AtomicInteger(0);

    /**
     * Guarded by its own monitor. dispatchToListeners copies it under that lock, so listeners may
     * be added or removed while a dispatch is running.
     */
    private final List<OnKwaiMessageChangeListener> messageChangeListeners = new ArrayList<>();
    private final List<OnChannelChangeListener> channelChangeListeners = new ArrayList<>();
    private final List<OnSessionChangeListener> sessionChangeListeners = new ArrayList<>();
    private TimeChangeListener timeChangeListener;

    private final String subBiz;

    private KwaiIMManagerInternal(String subBiz) {
        this.subBiz = subBiz;
    }

    /**
     * Must be called before connect, login or any query, because the lazy URL helper and
     * getInitOptions read initOptions. The order matters: the config is validated and stored
     * first, the signalling manager and message client are then built from appInfo, and only after
     * that is the link event listener attached.
     */
    public void init(@NonNull Context context, KwaiIMConfig config) {
        InitHelper.validate(config);
        initOptions = config;

        this.context = context;

        // If the package lookup fails, versionCode stays 0 and versionName stays empty. The error
        // is logged and initialisation goes on.
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            }
        } catch (Throwable e) {
            Log.e("@", "fail to version", e);
        }

        //collect imsdk version
        Map<String, String> map = new HashMap<>();
        map.put("imsdkVersion", "3.0.8");

        IMClientAppInfo appInfo = new IMClientAppInfo.Builder()
                .setSid(config.sid)
                .setAppName(config.appName)
                .setAppPackageName(context.getPackageName())
                .setAppVersionCode(versionCode)
                .setAppVersionName(versionName)
                .setAppReleaseChannel(config.releaseChannel)
                .setKwaiDid(KwaiIMConfig.getDeviceId())
                .setSoftDid(KwaiIMConfig.getDeviceId())
                .setDeviceId(KwaiIMConfig.getDeviceId())
                .setLinkLogFileDir(config.linkLogFileDir)
                .setLocale(AzerothContext.get().getCommonParams()::getLocale)
                .setExtensionInfoMap(map)
                .setEnableCrashTracing(config.enableCrashTracing)
                .setEnableLinkLog(config.enableLinkLog)
                .setDeviceNameSupplier((Supplier) OptionalValue.of(config.deviceNameSupplier)
                        .or((Supplier<String>) () -> getDeviceName(context)))
                .setEnv(config.env)
                .setEnablePowerSave(config.enablePowerSave)
                .setServerIpLimitCount(config.serverIpLimitCount)
                .build();

        InitHelper.init(context, initOptions);

        // The boolean passed here is true only when config.initMode equals 1.
        KwaiSignalManager.getInstance().init(context, appInfo, config.initMode == 1);
        MessageSDKClient.init(context, appInfo,
                new LogReportConfig("YOUR_LOG_REPORT_APP_ID", UploadSpeedLimit.LIMIT_NORMAL_S));

        // errorHandler is a static final field declared further down the class. It is set when the
        // class loads, so it is already non-null here.
        KwaiConversationManager.init(errorHandler, config.conversationOptions);
        // The URL helper is built off the calling thread. Code that needs it before this task
        // finishes builds it itself, through startSession or ensureConfig.
        Async.submit(() -> KwaiIMManagerInternal.initConfig(context, config));
        KwaiMessageUtils.messageProcessor = config.messageProcessor;

        // Maps link events to connect states: token expired gives 3, disconnected gives 2 and
        // error gives 4. notifyConnectState treats all three as a request for a new token.
        KwaiSignalManager.getInstance().setKwaiLinkEventListener(new KwaiLinkEventListener() {
            @Override
            public void onTokenExpired() {
                notifyConnectState(3);
            }

            @Override
            public void onDisconnected() {
                notifyConnectState(2);
            }

            @Override
            public void onError(int code, String desc) {
                notifyConnectState(4);
            }
        });
    }

    private static String getDeviceName(@NonNull Context context) {
        return SystemUtils.getDeviceName(context);
    }

    /**
     * Static because it assigns the static shared URL helper. It runs on the Async executor that
     * init submits it to.
     */
    private static void initConfig(@NonNull Context context, KwaiIMConfig initOptions) {
        getDefault = new UrlBuilderHelper(context, initOptions.urlConfig, initOptions.urlOptions);
    }

    /**
     * Compares env with the value stored under "currentEnv" in the "IMSDK_CONFIG" preferences,
     * whose missing value reads as -1. When they differ, the new env is stored and user data is
     * cleared. For example, a stored 1 with a current env of 2 writes 2 and wipes data, and a
     * first run with no stored value also wipes because -1 differs from env.
     */
    private void saveCurrentEnv(Context context, int env) {
        SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context,
                "IMSDK_CONFIG", Context.MODE_PRIVATE);
        int lastEnv = preferences.getInt("currentEnv", -1);
        if (lastEnv != env) {
            preferences.edit().putInt("currentEnv", env).apply();
            MessageSDKClient.clearUserData();
        }
    }

    /**
     * Static, so only the most recent connect call's listener receives state changes, whichever
     * instance made that call. logout clears it.
     */
    private static ConnectStateListener connectCallback;
    @Deprecated
    public void connect(String uid, String token, String deviceId, String appId, ConnectStateListener connectStateListener) {
        IMLog.log("connect: uid=" + uid);
        connectCallback = connectStateListener;
        MessageSDKClient.registerSendAvailableListener(new SendAvailableStateListener() {
            @Override
            public void onSendAvailableStateChanged(boolean available) {
                IMLog.log("onSendAvailable changed: " + available);
                notifyConnectState(available ? 0 : 1);
                if (available) {
                    reconnectCount.set(0);
                }
            }
        });
        MessageSDKClient.setConnectStateListener(subBiz, connectStateListener);
        try {
            MessageSDKClient.connect(uid, deviceId, token, appId);
        } catch (Exception e) {
            IMLog.log(e.getMessage());
            e.printStackTrace();
        }

        // startSession is handed to the Async executor, so this method returns before the URL
        // helper has been refreshed.
        Async.submit(this::startSession);
    }

    /**
     * Runs asynchronously after connect. It builds the shared URL helper if init's task has not
     * done so, refreshes it, and then loads file resources for the current host, app id, user and
     * device. The helper's update method is passed as the callback that receives the result.
     */
    private void startSession() {
        if (getDefault == null) {
            getDefault = new UrlBuilderHelper(context, initOptions.urlConfig, initOptions.urlOptions);
        }

        getDefault.refresh();

        FileResourceHelper.load(getDefault.getHost(),
                getAppId(),
                "",
                getUserId2(),
                KwaiIMConfig.getDeviceId(),
                getDefault.getConfigVersion(),
                getDefault::update);
    }

    /**
     * Drops every cached chat manager first, because managers hold messages for the previous user.
     * The conversation manager is reset before it is started again. Then this sub-business is
     * registered and its four listener fields are attached to the message client.
     */
    public void login() {
        IMLog.log("login on subBiz: mSubBiz=" + subBiz);

        // Clearing the current manager together with the cache makes the next switchManager call
        // build a new manager for the current user id.
        chatManager = null;
        managerCache.clear();

        SessionHelper.get(subBiz).start();

        KwaiConversationManager.getInstance(subBiz).reset();
        KwaiConversationManager.getInstance(subBiz).start();

        MessageSDKClient.registerBiz(subBiz);
        MessageSDKClient.addSessionInfoUpdateListener(subBiz, sessionListener);
        MessageSDKClient.addMessageChangeListener(subBiz, clientMessageListener);
        MessageSDKClient.addChannelChangeListener(subBiz, channelListener);
        MessageSDKClient.addSessionChangeListener(subBiz, dataListener);
    }

    /**
     * Posts the logout event and clears the static connect callback first, so state changes caused
     * by the disconnect are not reported. The env check runs on the io scheduler, and it may clear
     * user data if the configured env differs from the stored one.
     */
    @WorkerThread
    public void logout() {
        IMLog.log("logout: previous uid=" + getUserId2());
        EventBus.getDefault().post(new LogoutEvent());
        connectCallback = null;
        ThreadSchedulers.io.scheduleDirect(this::reapplyEnv);
        MessageSDKClient.unregisterSendAvailableListener((SendAvailableStateListener) null);
        MessageSDKClient.logout();
    }

    /**
     * Does nothing before init, because without initOptions there is no configured env to store.
     */
    private void reapplyEnv() {
        if (initOptions != null) {
            saveCurrentEnv(KwaiSignalManager.getInstance().getApplication(), getEnv());
        }
    }

    /**
     * Undoes login for this sub-business only. The session helper is stopped and the cached
     * managers are dropped, the sub-business and its conversation manager are removed from the
     * message client, and then the conversation manager is reset.
     */
    public void logoutSubBiz() {
        IMLog.log("logout on subBiz: mSubBiz=" + subBiz);

        SessionHelper.get(subBiz).stop();

        chatManager = null;
        managerCache.clear();

        MessageSDKClient.unregisterBiz(subBiz);
        MessageSDKClient.removeConversationManager(subBiz, KwaiConversationManager.getInstance(subBiz));
        MessageSDKClient.clearBiz(subBiz);

        KwaiConversationManager.getInstance(subBiz).reset();
    }

    /**
     * The callback is checked twice. The early return skips posting when nothing is listening, and
     * the check inside the runnable covers a logout that clears the callback before the main
     * thread runs it. For state 2, 3 or 4 beyond the cap, the method returns without calling
     * onStateChanged at all.
     */
    private void notifyConnectState(final int state) {
        if (connectCallback == null) {
            return;
        }
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connectCallback != null) {
                    // states 2, 3 and 4 request a new token, at most 4 times until the link is available again
                    if (state == 2 || state == 3 || state == 4) {
                        // The counter is read before it is incremented. Counts 0 to 3 pass, so the
                        // fourth token request moves it to 4, and every later failing state is
                        // then dropped until state 0 or an available send state resets it.
                        if (reconnectCount.intValue() > 3) {
                            return;
                        }
                        reconnectCount.incrementAndGet();
                        connectCallback.onTokenRequired(new TokenCallback() {
                        });
                    } else if (state == 0) {
                        reconnectCount.set(0);
                    }

                    connectCallback.onStateChanged(state);
                }
            }
        });
    }

    public void addChatListener(ConversationChangeListener listener) {
        KwaiConversationManager.getInstance(subBiz).addListener(listener);
    }

    public void removeChatListener(ConversationChangeListener listener) {
        KwaiConversationManager.getInstance(subBiz).removeListener(listener);
    }

    /**
     * Adding a listener that is already registered does nothing, so each listener receives a
     * dispatch at most once.
     */
    public void addMessageChangeListener(OnKwaiMessageChangeListener messageListener) {
        synchronized (messageChangeListeners) {
            if (!messageChangeListeners.contains(messageListener)) {
                messageChangeListeners.add(messageListener);
            }
        }
    }

    public void removeMessageChangeListener(OnKwaiMessageChangeListener messageListener) {
        synchronized (messageChangeListeners) {
            messageChangeListeners.remove(messageListener);
        }
    }

    /**
     * Both callbacks re-post to the main thread, so channel listeners are always invoked there,
     * including the not-exist notice that sendHeartbeat raises from the io thread.
     */
    private KwaiChannelChangeListener channelListener = new KwaiChannelChangeListener() {
        @Override
        public void onKwaiChannelChanged(ImChannel.ChannelInfo channel, ImChannel.ChannelMember member) {
            ThreadSchedulers.main.scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    for (OnChannelChangeListener listener : channelChangeListeners) {
                        listener.onChannelChanged(channel, member);
                    }
                }
            });

        }

        @Override
        public void didNotExistChannels(String[] channelIds) {
            ThreadSchedulers.main.scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    for (OnChannelChangeListener listener : channelChangeListeners) {
                        listener.onChannelsNotExist(channelIds);
                    }
                }
            });
        }
    };

    /**
     * Unlike the other listener fields, this one calls session listeners directly on whatever
     * thread the message client uses, without switching to the main thread.
     */
    private SessionChangeListener dataListener = new SessionChangeListener() {
        @Override
        public void onSessionChanged(@NonNull String target, int targetType, int operation) {
            for (OnSessionChangeListener listener : sessionChangeListeners) {
                listener.onSessionChanged(target, targetType, operation);
            }
        }
    };

    private SessionInfoUpdateListener sessionListener = new SessionInfoUpdateListener() {
        @Override
        public void onReadReceipt(String target, int targetType, long readSeq) {
            if (timeChangeListener != null) {
                if (tryActivateManager(targetType, target)) {
                    timeChangeListener.onTimeChanged(readSeq);
                }
            }
        }

        @SuppressLint("CheckResult")
        @Override
        public void onMessageReceipt(List<MessageReceipt> messageReceipts) {
            if (chatManager == null || CollectionUtils.isEmpty(messageReceipts)) {
                return;
            }
            if (!TextUtils.equals(chatManager.getTarget(), messageReceipts.get(0).getTarget())
                    || chatManager.getTargetType() != messageReceipts.get(0).getTargetType()) {
                return;
            }

            final List<BaseMsg> msgReceiptUpdates = new ArrayList<>();
            // Later receipts for the same seq overwrite earlier ones in this map.
            final Map<Long, MessageReceipt> seqReceiptUpdateMap = new HashMap<>(); //seq - receipt
            for (MessageReceipt messageReceipt : messageReceipts) {
                if (messageReceipt.getSeq() <= chatManager.getMaxSeq()
                        && messageReceipt.getSeq() >= chatManager.getMinSeq()) {
                    seqReceiptUpdateMap.put(messageReceipt.getSeq(), messageReceipt);
                }
            }

            if (seqReceiptUpdateMap.isEmpty()) {
                return;
            }

            for (BaseMsg messageResult : chatManager.getCachedMessages()) {
                if (seqReceiptUpdateMap.containsKey(messageResult.getSeq())) {
                    MessageReceipt receipt = seqReceiptUpdateMap.get(messageResult.getSeq());
                    messageResult.setReceiptStatus(receipt);
                    msgReceiptUpdates.add(messageResult);
                }
            }

            if (msgReceiptUpdates.isEmpty()) {
                return;
            }

            if (chatManager != null) {
                chatManager.onMessagesChanged(2, msgReceiptUpdates);
            }

            ThreadSchedulers.main.scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    KwaiIMManagerInternal.this.dispatchToListeners(2, msgReceiptUpdates);
                }
            });
        }
    };

    private MessageChangeListener clientMessageListener = new MessageChangeListener() {
        // The chat manager is given the raw reason, while app listeners get the reason from
        // computeChangeReason. Messages are converted and prepared once, and the same list goes to
        // both.
        @Override
        public void onMessagesChanged(int reason, List<BaseMsg> messages) {
            final int changeReason = computeChangeReason(reason, messages);

            final List<BaseMsg> observeList = KwaiMessageUtils.convertMessages(subBiz, messages);
            KwaiMessageUtils.prepareMessages(observeList);

            dispatchToChatManager(reason, observeList);
            ThreadSchedulers.main.scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    KwaiIMManagerInternal.this.dispatchToListeners(changeReason, observeList);
                }
            });

        }

        @CheckResult
        private int computeChangeReason(int reason, List<BaseMsg> messages) {
            int changeReason;

            if (reason == 1) {
                changeReason = 1;
            } else if (reason == 3) {
                changeReason = 3;
            } else {
                // reason 3 when every message is of type 100, otherwise 2
                boolean allType100 = Observable.fromIterable(messages).all(new Predicate<BaseMsg>() {
                    @Override
                    public boolean test(BaseMsg messageResult) throws Exception {
                        return messageResult.getMsgType() == 100;
                    }
                }).blockingGet();
                changeReason = allType100 ? 3 : 2;
            }

            return changeReason;
        }
    };

    /**
     * The session key comes from the first non-null message that has a target, so a batch is
     * assumed to belong to one conversation. A cached manager for that key receives the batch.
     * Otherwise the current chat manager receives it, even when it belongs to a different
     * conversation.
     */
    private void dispatchToChatManager(int reason, List<BaseMsg> observeList) {
        String key = null;
        for (BaseMsg msg : observeList) {
            if ((msg != null) && !TextUtils.isEmpty(msg.getTarget())) {
                key = KwaiConstants.getSessionKey(msg.getTarget(), msg.getTargetType());
                break;
            }
        }

        KwaiChatManager manager = managerCache.get(key);
        if (!TextUtils.isEmpty(key) && (manager != null)) {
            manager.onMessagesChanged(reason, observeList);
        } else if (chatManager != null) {
            chatManager.onMessagesChanged(reason, observeList);
        }
    }

    /**
     * Blocking. It loads up to maxSessionTypeCount conversations with no upper limit on the second
     * bound, then returns a list copy of what the conversation manager holds.
     */
    @WorkerThread
    public List<ConversationInfo> loadSessions(int maxSessionTypeCount) throws Exception {
        KwaiConversationManager.getInstance(subBiz).loadConversations(maxSessionTypeCount, Integer.MAX_VALUE);

        return CollectionUtils.toList(KwaiConversationManager.getInstance(subBiz).getConversations(maxSessionTypeCount));
    }

    /**
     * Listeners with filter rule 1 receive every message, those with rule 0 receive only
     * non-internal types, and listeners with any other rule receive nothing. The reason is forced
     * to 3 when no message has a visible type. An empty list counts as having none, so it also
     * reports reason 3.
     */
    private void dispatchToListeners(int reason, List<BaseMsg> msgList) {
        // list for listeners with filter rule 0
        List<BaseMsg> rawDataList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(msgList)) {
            for (BaseMsg msg : msgList) {
                if (msg != null && !KwaiConstants.isInternalMsgType(msg.getMsgType())) {
                    rawDataList.add(msg);
                }
            }
        }

        // reason becomes 3 when no message is of a visible type
        boolean allMsgEmpty = true;
        for (BaseMsg msg : msgList) {
            if (msg != null && !KwaiConstants.isInvisibleMsgType(msg.getMsgType())) {
                allMsgEmpty = false;
                break;
            }
        }
        int callbackReason = reason;
        if (allMsgEmpty) {
            callbackReason = 3;
        }

        // Listeners are called from a copy taken under the lock, so a callback that adds or
        // removes listeners does not disturb this loop.
        List<OnKwaiMessageChangeListener> listenersSnapshot;
        synchronized (messageChangeListeners) {
            listenersSnapshot = new ArrayList<>(messageChangeListeners);
        }
        for (OnKwaiMessageChangeListener listener : listenersSnapshot) {
            if (listener != null) {
                if (1 == listener.getFilterRule()) {
                    listener.onMessagesChanged(callbackReason, msgList);
                } else if (listener.getFilterRule() == 0) {
                    listener.onMessagesChanged(callbackReason, rawDataList);
                }
            }
        }
    }

    /**
     * Runs synchronously on the calling thread. observeSelf makes sure the shared URL helper
     * exists, and then blockingFirst returns the URLs it builds.
     */
    public List<String> queryIds(final UrlParams idList) {
        return observeSelf()
                .map(instance -> doQueryIds(idList, instance))
                .blockingFirst();
    }

    private static List doQueryNames(UrlParams names, KwaiIMManagerInternal instance) throws Exception {
        return getDefault.buildUrls(names);
    }

    public List<String> queryNames(final UrlParams names) {
        return observeSelf()
                .map(instance -> doQueryNames(names, instance))
                .blockingFirst();
    }

    private static List doQueryIds(UrlParams ids, KwaiIMManagerInternal instance) throws Exception {
        return getDefault.buildUrls(ids);
    }

    /**
     * Like queryIds, this blocks on the calling thread and returns the shared URL helper's key for
     * the message.
     */
    @SuppressLint("CheckResult")
    public String getMsgKey(final BaseMsg message) {
        return observeSelf()
                .map(instance -> fetchMsgKey(message, instance))
                .blockingFirst();
    }

    private static String fetchMsgKey(BaseMsg message, KwaiIMManagerInternal instance) throws Exception {
        return getDefault.getMsgKey(message);
    }

    /**
     * After validation, the conversation's manager is made current. A message in the failed state
     * is sent again, either by forwarding it when its forward flag is set or by resending it
     * through the manager. A message in any other state goes through a normal send.
     */
    public void sendMessage(BaseMsg message, final KwaiSendMessageCallback callback) {
        if (!checkSendable(message, callback)) return;

        switchManager(message.getTargetType(), message.getTarget());

        // messages in state 2 are forwarded or resent
        if (message != null && message.getMessageState() == KwaiIMConstants.MessageState.SEND_FAILED) {
            if (message.getForward()) {
                // The forward helper works on lists, so this adapter passes the first message of
                // each list, or null for an empty list, to the single-message callback.
                ForwardMessageHelper.get(subBiz).forwardMessages(chatManager,
                        new ConversationInfo(message.getTargetType(), message.getTarget()),
                        Collections.singletonList(message), new KwaiSendMessagesCallback() {

                    @Override
                    public void onSendStart(List<BaseMsg> messageList) {
                        if (callback != null) {
                            callback.onSendStart(CollectionUtils.isEmpty(messageList) ? null : messageList.get(0));
                        }

                    }

                    @Override
                    public void onSendUpdate(List<BaseMsg> messageList) {
                        if (callback != null) {
                            callback.onSendUpdate(CollectionUtils.isEmpty(messageList) ? null : messageList.get(0));
                        }
                    }

                    @Override
                    public void onSendSuccess(List<BaseMsg> messageList) {
                        if (callback != null) {
                            callback.onSendSuccess(CollectionUtils.isEmpty(messageList) ? null : messageList.get(0));
                        }
                    }

                    @Override
                    public void onSendFailed(List<BaseMsg> messageList, int errorCode, String error) {
                        if (callback != null) {
                            callback.onSendFailed(CollectionUtils.isEmpty(messageList) ? null : messageList.get(0),
                                    errorCode, error);
                        }

                    }
                });
            } else {
                chatManager.resendMessage(message, callback);
            }
        } else {
            chatManager.sendMessage(message, callback);
        }

    }

    /**
     * Each rejection reports error -113 to the callback when there is one, and returns false so
     * that no manager is switched. A message already in the sending state is refused, so a second
     * call cannot send it twice.
     */
    private boolean checkSendable(BaseMsg message, KwaiSendMessageCallback callback) {
        if (message == null) {
            if (callback != null) {
                callback.onSendFailed(message, -113, "sendMessage with null KwaiMsg");
            }
            return false;
        }
        if (TextUtils.isEmpty(message.getTarget())) {
            if (callback != null) {
                callback.onSendFailed(message, -113, "sendMessage without target");
            }
            return false;
        }
        if (!KwaiIMConstants.isValidTargetType(message.getTargetType())) {
            if (callback != null) {
                callback.onSendFailed(message, -113, "sendMessage with illegal @TargetType: " + message.getTargetType());
            }
            return false;
        }
        if (message.getMessageState() == KwaiIMConstants.MessageState.SENDING) {
            MyLog.w(TAG, "msg already in sending progress: cid=" + message.getClientSeq());
            if (callback != null) {
                callback.onSendFailed(message, -113, "msg already in sending progress: cid=" + message.getClientSeq());
            }
            return false;
        }
        return true;
    }


    /**
     * When the call switches to a different manager, a server sync for the conversation is started
     * on the io scheduler without waiting for it. A syncLimitCount of -1 reads from the manager's
     * own loader. Any other value reads local storage through fetchMessages.
     */
    public Pair<Boolean, List<BaseMsg>> getMessages(ConversationIdentity conversationIdentity, long minSeq, int pageCount, boolean before, int syncLimitCount) {
        if (switchManager(conversationIdentity.getTargetType(), conversationIdentity.getTarget())) {
            ThreadSchedulers.io.scheduleDirect(() -> syncMessages2(conversationIdentity, syncLimitCount));
        }
        if (syncLimitCount == -1) {
            return chatManager.loadMessages(minSeq, pageCount, before);
        } else {
            return fetchMessages(conversationIdentity, minSeq, pageCount, before, syncLimitCount);
        }
    }

    private void syncMessages2(ConversationIdentity conversationIdentity, int syncLimitCount) {
        MessageClient.get(subBiz).syncMessages(conversationIdentity.getTarget(), conversationIdentity.getTargetType(), syncLimitCount);
    }

    /**
     * A non-positive pageCount is raised to 1. Before-paging starts one below minSeq, so minSeq 50
     * reads from seq 49 downwards, and a negative minSeq starts from Long.MAX_VALUE. After-paging
     * starts one above minSeq, from -1 when minSeq is negative, and its ascending result is
     * reversed so both directions return newest first.
     */
    public Pair<Boolean, List<BaseMsg>> fetchMessages(ConversationIdentity conversationIdentity, long minSeq, int pageCount, boolean before, int syncLimitCount) {
        if (pageCount <= 0) {
            pageCount = 1; //默认获取一页
        }
        final List<BaseMsg> resultList;
        if (before) {
            long beforeSeq = minSeq < 0 ? Long.MAX_VALUE : minSeq - 1;
            resultList = getLocalMessagesDesc(conversationIdentity, beforeSeq, pageCount, syncLimitCount);
        } else {
            long afterSeq = minSeq < 0 ? -1 : minSeq + 1;
            resultList = getLocalMessagesAsc(conversationIdentity, afterSeq, pageCount, syncLimitCount);
            Collections.reverse(resultList);
        }
        List<BaseMsg> newResultList;
        if (null == resultList) {
            newResultList = Collections.emptyList();
        } else {
            newResultList = resultList;
        }

        // hasmore is decided from the raw count, before the display filter runs. A full page of 20
        // gives true even if the filter then hides some of those messages.
        boolean hasmore = pageCount <= newResultList.size();
        return new Pair<>(hasmore, CollectionUtils.filter(newResultList, KwaiMessageUtils.displayFilter));
    }



    public List<BaseMsg> getLocalMessagesDesc(ConversationIdentity conversationIdentity, long beforeSeq, int pageCount, int syncLimitCount) {
        List<BaseMsg> serverResultList = MessageClient.get(subBiz)
                .getLocalKwaiMsgOrderByShowDesc(conversationIdentity.getTarget(), conversationIdentity.getTargetType(), syncLimitCount, beforeSeq, pageCount);
        List<BaseMsg> resultList = new ArrayList<>();
        // Always returns a list, possibly empty, containing BaseMsg.copy results rather than
        // the store's own objects.
        if(null != serverResultList && serverResultList.size() > 0) {
            for (BaseMsg message : serverResultList) {
                resultList.add(BaseMsg.copy(message));
            }
        }
        return resultList;
    }

    /**
     * Fills the list with BaseMsg.copy results in the order the store returns them, or leaves it
     * empty when the store returns nothing.
     */
    public List<BaseMsg> getLocalMessagesAsc(ConversationIdentity conversationIdentity, long afterSeq, int pageCount, int syncLimitCount) {
        List<BaseMsg> serverResultList = MessageClient.get(subBiz)
                .getLocalKwaiMsgOrderByShowAsc(conversationIdentity.getTarget(), conversationIdentity.getTargetType(), syncLimitCount, afterSeq, pageCount);

        List<BaseMsg> resultList = new ArrayList<>();
        if(null != serverResultList && serverResultList.size() > 0) {
            for (BaseMsg message : serverResultList) {
                resultList.add(BaseMsg.copy(message));
            }
        }
        return resultList;
    }

    /**
     * Switches to the conversation's manager, creating one when needed, and returns that manager's
     * cached messages without reading storage.
     */
    public List<BaseMsg> getLocalMessageList(@NonNull ConversationIdentity conversationIdentity) {
        if (conversationIdentity == null) {
            return Collections.emptyList();
        }
        switchManager(conversationIdentity.getTargetType(), conversationIdentity.getTarget());
        return chatManager.getCachedMessages();
    }

    /**
     * 清除会话下的本地消息
     *
     * @param targetType 会话类型
     * @param target     会话 target
     */
    private void deleteLocalMessages(int targetType, String target, boolean reset) {
        // Only clears a manager that is already cached for this conversation. If none is cached,
        // there is nothing in memory to clear.
        if (tryActivateManager(targetType, target)) {
            chatManager.finishLoad(reset);
        }
    }

    public void deleteSession2(ConversationInfo session, SuccessCallback callback) {
        deleteAllMessagesAsync(session.getTarget(),
                session.getTargetType(), callback);
    }

    @SuppressLint("CheckResult")
    private void deleteAllMessagesAsync(final String target, final int targetType, final SuccessCallback callback) {
        Observable.fromCallable(() -> deleteMessagesInDb(target, targetType))
                .subscribeOn(ThreadSchedulers.io)
                .observeOn(ThreadSchedulers.main)
                .subscribe(ImResult -> onDeleteResult(targetType, target, callback, ImResult),
                        new ErrorLogConsumer());

    }

    private ImResult deleteMessagesInDb(String target, int targetType) throws Exception {
        return MessageClient.get(subBiz).deleteAllMessages(target, targetType);
    }

    private void onDeleteResult(int targetType, String target, SuccessCallback callback,
                                ImResult ImResult) throws Exception {
        // Success means the packet's error code is 0. The in-memory messages are then cleared
        // without reset, and then the callback fires. On failure the packet's error code and
        // message are used when a packet exists, and otherwise the result code with "db execute
        // fail.".
        if (ImResult != null && ImResult.getData() != null && ((PacketData) ImResult.getData()).getErrorCode() == 0) {
            deleteLocalMessages(targetType, target, false);
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onError(
                    ImResult.getData() != null ? ((PacketData) ImResult.getData()).getErrorCode()
                            : ImResult.getResultCode(),
                    ImResult.getData() != null ? StringUtils.nullToEmpty(
                            ((PacketData) ImResult.getData()).getErrorMsg()) : "db execute fail.");
        }
    }

    /**
     * @param message  删除的消息
     * @param callback 回调函数
     */
    @SuppressLint("CheckResult")
    public void deleteMessage(BaseMsg message, SuccessCallback callback) {
        // The manager is captured before going async, so a later switch to another conversation
        // cannot redirect this delete. The result is delivered on the main thread through the
        // success and error consumers.
        switchManager(message.getTargetType(), message.getTarget());
        final KwaiChatManager manager = chatManager;
        Observable.fromCallable(() -> manager.deleteMessage2(message))
                .subscribeOn(ThreadSchedulers.io)
                .observeOn(ThreadSchedulers.main)
                .subscribe(new SuccessCallbackConsumer(callback), new ErrorCallbackConsumer(callback));
    }

    private Boolean deleteMessageLocal(BaseMsg message) throws Exception {
        return chatManager.deleteMessage2(message);
    }

    @SuppressLint("CheckResult")
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static void heartbeatAll() {
        // Every sub-business instance the dispatcher has created sends its own heartbeat.
        for (KwaiIMManagerInternal subBiz : instances.all()) {
            subBiz.sendHeartbeat();
        }
    }

    /**
     * Heartbeats every stored channel id, with a null callback. Channels the server reports as
     * gone are removed from the store, their conversations and messages are deleted, and channel
     * listeners are then told. This runs inside the callable on the io scheduler.
     */
    private void sendHeartbeat() {
        executeAndNotify(new Callable<ImResult<ImChannel.ChannelHeartbeatResponse>>() {
            @Override
            public ImResult<ImChannel.ChannelHeartbeatResponse> call() throws Exception {
                String[] channelIds = ChannelStore.get(subBiz).getChannelIds();
                ImResult<ImChannel.ChannelHeartbeatResponse> ImResult = ChannelClient.get(subBiz)
                        .channelHeartbeat(channelIds);
                if (ImResult != null
                        && ImResult.getResultCode() == 0
                        && ImResult.getData() != null
                        && !CollectionUtils.isEmpty(ImResult.getData().notExistChannelIds)) {
                    ChannelStore.get(subBiz).removeChannels(ImResult.getData().notExistChannelIds);
                    cleanMessagesOnChannelQuit(ImResult.getData().notExistChannelIds);
                    channelListener.didNotExistChannels(ImResult.getData().notExistChannelIds);
                }
                return ImResult;
            }
        }, null);


    }

    /**
     * 删除已经不存在的群的数据库记录
     *
     * @param closedChannels 已经不存在的群
     */
    private void cleanMessagesOnChannelQuit(String...closedChannels) {
        // Channels are handled as target type 5. Each channel has its own try block, so a failure
        // on one is logged and the rest are still cleaned. In-memory messages are cleared only
        // when the local delete reports that rows were cleaned.
        for (String channelId : closedChannels) {
            //clear session in db
            try {
                ConversationBiz.get(subBiz).bulkDeleteConversations(Collections.singletonList(new ConversationInfo(channelId, 5, 0)));
                boolean cleaned = MessageClient.get(subBiz).deleteAllMessagesLocal(channelId, 5, false);
                if(cleaned) {
                    deleteLocalMessages(5, channelId, false);
                }
            } catch (Exception e) {
                MyLog.e(TAG, "error on cleanMsgOnChannelQuit", e);
            }
        }
    }

    @SuppressLint("CheckResult")
    private <T extends MessageNano> void executeAndNotify(Callable<ImResult<T>> executer,
                                                          final SuccessCallback callback) {
        // The call is given 10 seconds. Success needs result code 0 and non-null data, and any
        // other result reports its own code and message. A thrown error or a timeout is logged and
        // reported as code -1 with the throwable's message, or an empty string when there is none.
        Observable.fromCallable(executer)
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(ThreadSchedulers.io)
                .observeOn(ThreadSchedulers.main)
                .subscribe(new Consumer<ImResult<T>>() {
                    @Override
                    public void accept(@NonNull ImResult<T> ImResult) {
                        if (callback != null) {
                            if (ImResult.getResultCode() == 0 && ImResult.getData() != null) {
                                callback.onSuccess();
                            } else {
                                callback.onError(ImResult.getResultCode(), ImResult.getErrorMessage());
                            }
                        }
                    }
                }, new ErrorLogConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        if (callback != null) {
                            callback.onError(-1, throwable != null ? throwable.getMessage() : "");
                        }
                    }
                });

    }

    /**
     * Emits this instance after making sure the shared URL helper exists. The chain has no
     * scheduler, so callers that block on it run on their own thread.
     */
    private Observable<KwaiIMManagerInternal> observeSelf() {
        return Observable.just(this)
                .doOnNext(instance -> {
                    ensureConfig(instance);
                });
    }

    /**
     * Reads initOptions and context from this instance, so init must have run first. The instance
     * parameter is not used.
     */
    private void ensureConfig(KwaiIMManagerInternal instance) throws Exception {
        if (getDefault == null) {
            getDefault = new UrlBuilderHelper(context, initOptions.urlConfig, initOptions.urlOptions);
        }
    }

    /**
     * Blocking. On success the current manager is dropped and a cache entry for the session is
     * removed, so the next access builds a fresh manager.
     */
    @WorkerThread
    public ImResult<PacketData> deleteSession(final ConversationInfo sessionCompact,
                                                 boolean isSynced) throws Exception {
        ImResult<PacketData> ImResult = MessageClient.get(subBiz)
                .deleteSession(sessionCompact.getTarget(), sessionCompact.getTargetType(),
                        sessionCompact.getCategoryId(), isSynced);
        if (ResultChecker.isSuccess(ImResult)) {
            chatManager = null;
            managerCache.remove(sessionCompact.getTargetType() + sessionCompact.getTarget());
        }
        return ImResult;
    }

    /**
     * Returns true only when the current manager ends up as a different object. The current
     * manager for the same conversation returns false. Otherwise a cached manager is reactivated,
     * or a new one is created for the current user and stored in the cache. A switch back to a
     * cached manager also returns true.
     */
    private boolean switchManager(int targetType, String target) {
        boolean managerSwitched = false;
        KwaiChatManager previous = chatManager;

        if (!isSameManager(targetType, target, previous)) {
            if (!tryActivateManager(targetType, target)) {
                chatManager = new KwaiChatManager(getUserId2(), subBiz, targetType, target);
                managerCache.put(KwaiConstants.getSessionKey(target, targetType), chatManager);
            }

            managerSwitched = previous != chatManager;
        }

        return managerSwitched;
    }

    /**
     * On a cache hit, the cached manager becomes current and has its state cleared. A miss leaves
     * the current manager unchanged and returns false.
     */
    private boolean tryActivateManager(int targetType, String target) {
        if (managerCache != null) {
            KwaiChatManager temp = managerCache.get(KwaiConstants.getSessionKey(target, targetType));
            if (isSameManager(targetType, target, temp)) {
                chatManager = temp;
                chatManager.clearState();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Matches on both target type and target, so the same target id under two types counts as two
     * different conversations.
     */
    private boolean isSameManager(int targetType, String target, KwaiChatManager manager) {
        return manager != null && manager.getTargetType() == targetType && TextUtils.equals(manager.getTarget(), target);

    }

    public String getServiceToken2() {
        return KwaiSignalManager.getInstance().getClientUserInfo().getServiceToken();
    }

    public String getAzerothToken() {
        return AzerothContext.get().getCommonParams().getToken();
    }

    public String getClientKey() {
        return MessageSDKClient.clientKey;
    }

    public String getDeviceId() {
        return KwaiIMConfig.getDeviceId();
    }

    /**
     * Returns an empty string rather than null when the signalling layer has no user id.
     */
    public String getUserId2() {
        return TextUtils.isEmpty(KwaiSignalManager.getInstance().getClientUserInfo().getUserId())
                ? ""
                : KwaiSignalManager.getInstance().getClientUserInfo().getUserId();
    }

    public String getAppId() {
        return String.valueOf(KwaiIMConfig.getAppId());
    }

    /**
     * Returns false before init and when env is 0, which getEnv also returns as its default.
     */
    public boolean isEnvConfigured() {
        return initOptions != null && initOptions.env != 0;
    }

    public int getEnv() {
        return initOptions != null ? initOptions.env : 0;
    }

    /**
     * Returns false for every feature until init has stored a config.
     */
    boolean isFeatureEnabled(int feature) {
        return initOptions != null && initOptions.supports(feature);
    }

    private static final ErrorHandler errorHandler = new DefaultErrorHandler();

    /**
     * Throws IllegalStateException when called before init has stored a config.
     */
    public KwaiIMConfig getInitOptions() {
        if (initOptions == null) {
            throw new IllegalStateException("没有初始化!!!");
        }
        return initOptions;
    }
}
