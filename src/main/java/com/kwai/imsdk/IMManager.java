/*
 * Exposes the SDK's public entry points as one eagerly created singleton that mostly forwards to
 * ChatSessionManager, MessageSDKClient and KwaiSignalManager. init must run first. It records
 * whether the current process is the main process or the ':messagesdk' process, and only those two
 * build app info and start signaling, log reporting and downloads. login then works only in the
 * main process and relies on state that init created. Most data calls wrap a blocking SDK call in
 * an RxJava Observable that runs on the computation scheduler and delivers to the callback on the
 * main thread, with errors routed to an error consumer. Shared state lives in the
 * ChatSessionManager singleton, whose chatManager is rebound per conversation by resetChatManager.
 */
package com.kwai.imsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.kwai.chat.log.Logger;
import com.kwai.chat.kwailink.client.PacketReceiveListener;
import com.kwai.chat.sdk.logreport.config.LogReportConfig;
import com.kwai.chat.sdk.logreport.config.UploadSpeedLimit;
import com.kwai.chat.sdk.signal.IMClientAppInfo;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.ChatSessionManager;
import com.kwai.imsdk.internal.ChatSessionManager$11;
import com.kwai.imsdk.internal.ChatSessionManager$17;
import com.kwai.imsdk.internal.ChatSessionManager$4;
import com.kwai.imsdk.internal.ChatSessionManager$5;
import com.kwai.imsdk.internal.ChatSessionManager$6;
import com.kwai.imsdk.internal.ChatSessionManager$7;
import com.kwai.imsdk.internal.ChatSessionManager$8;
import com.kwai.imsdk.internal.ConversationNotifier;
import com.kwai.imsdk.internal.ErrorCodeConsumer;
import com.kwai.imsdk.internal.ErrorMessageConsumer;
import com.kwai.imsdk.internal.KwaiChatManager;
import com.kwai.imsdk.internal.KwaiChatManager$1;
import com.kwai.imsdk.internal.KwaiChatManager$2;
import com.kwai.imsdk.internal.ResourceConfigManager;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.imsdk.internal.data.MessageFetchResult;
import com.kwai.imsdk.internal.data.SeqRange;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj;
import com.kwai.imsdk.internal.dataobj.KwaiMessageDataObj;
import com.kwai.imsdk.internal.download.OkHttpConnection;
import com.kwai.imsdk.internal.event.EmptyEventB;
import com.kwai.imsdk.internal.subscriber.IMEventSubscriber;
import com.kwai.imsdk.internal.util.CollectionUtils;
import com.kwai.imsdk.internal.util.ErrorConsumer;
import com.kwai.imsdk.internal.util.HttpInterceptor;
import com.kwai.imsdk.internal.util.MessageUtils;
import com.kwai.imsdk.internal.util.ProcessNameUtils;
import com.kwai.imsdk.internal.util.ThreadSchedulers;
import com.kwai.imsdk.internal.util.UploadUtils;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * IM SDK 主入口
 */
public final class IMManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static IMManager sInstance = new IMManager();
    /**
     * Account passed to the most recent login; it is set only when login runs in the main process.
     */
    private String mUserAccount;
    /**
     * Set by init; true when the process name equals the package name. It gates login and the
     * activity lifecycle hookup.
     */
    private boolean mIsMainProcess;
    /**
     * Set by init for the process whose name is the package name plus ':messagesdk'; that process
     * gets SDK setup but not login or sync scheduling.
     */
    private boolean mIsMessageProcess;

    public static IMManager getInstance() {
        return sInstance;
    }

    private IMManager() {
    }

    /**
     * Must be called before the other methods in every process that uses the SDK. In a process
     * that is neither main nor ':messagesdk' it only records the two process flags and returns. It
     * writes config and context into the ChatSessionManager singleton, so a second call overwrites
     * them.
     */
    public final void init(@NonNull Application application, @NonNull KwaiIMConfig config) {
        Context context = application.getApplicationContext();
        String processName = ProcessNameUtils.getProcessName(context);
        // Example: for package a.b, process 'a.b' is main, 'a.b:messagesdk' is the message
        // process, and 'a.b:other' is neither, so init does nothing more there.
        mIsMainProcess = TextUtils.equals(processName, context.getPackageName());
        mIsMessageProcess = TextUtils.equals(processName, context.getPackageName() + ":messagesdk");

        //messageSDK Init
        if (mIsMainProcess || mIsMessageProcess) {
            // ChatSessionManager is a singleton, so the config, context and resource manager
            // stored below are shared by later login, logout and message calls in this process.
            ChatSessionManager manager = ChatSessionManager.getInstance();
            Context appContext = application.getApplicationContext();
            manager.config = config;
            manager.context = appContext;
            PackageManager packageManager = appContext.getPackageManager();
            // These are the defaults used when the package lookup throws or returns null: an empty
            // version name and version code 0.
            String versionName = "";
            int versionCode;
            try {
                // Any Throwable from this lookup is caught below, so init continues with the
                // default version values instead of failing.
                PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                } else {
                    versionCode = 0;
                }
            } catch (Throwable e) {
                versionCode = 0;
            }
            IMClientAppInfo.Builder builder = new IMClientAppInfo.Builder().setAppId(config.appId)
                    .setSid(config.sid).setAppName(config.appName)
                    .setAppPackageName(appContext.getPackageName()).setAppVersionCode(versionCode)
                    .setAppVersionName(versionName).setAppReleaseChannel(config.releaseChannel)
                    .setKwaiDid(config.deviceId).setSoftDid(config.deviceId)
                    .setLinkLogFileDir(config.linkLogDir);
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            // The locale string is language_country: 'zh' and 'CN' give 'zh_CN', and an empty
            // country gives just 'zh'.
            IMClientAppInfo info = builder.setLocale(!TextUtils.isEmpty(country) ? language + "_" + country : language)
                    .build();
            IMEventSubscriber subscriber = IMEventSubscriber.getInstance();
            // EventBus throws if the same subscriber is registered twice, so this check lets init
            // run again without failing.
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
            // The last argument is true only when config.env equals 1; app info built above and
            // the link config go to the signaling layer here.
            KwaiSignalManager.getInstance().init(appContext, info, config.linkConfig, config.env == 1);
            UploadSpeedLimit limit = UploadSpeedLimit.LIMIT_NORMAL_S;
            MessageSDKClient.init(appContext, info, new LogReportConfig("YOUR_LOG_REPORT_APP_KEY", limit));
            // Conversation changes from the SDK reach manager.conversationListener through the
            // shared ConversationNotifier singleton.
            ConversationNotifier.getInstance().setListener(manager.conversationListener);
            // login later reads resourceConfigManager.context, so it depends on this assignment
            // having been made in the same process.
            manager.resourceConfigManager = new ResourceConfigManager(appContext);

            // 文件下载使用自定义的 OkHttp 连接
            com.liulishuo.filedownloader.services.DownloadMgrInitialParams.InitCustomMaker downloaderMaker = FileDownloader.setupOnApplicationOnCreate((Application) appContext);
            // The connect timeout is 10 s. A read timeout of 0 means OkHttp never times out reads.
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder().connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(new HttpInterceptor()).readTimeout(0L, TimeUnit.MILLISECONDS);
            // Up to 6 idle connections are kept, each for at most 60 s.
            httpBuilder.connectionPool(new ConnectionPool(6, 60000L, TimeUnit.MILLISECONDS));
            httpBuilder.retryOnConnectionFailure(true);
            // FileDownloader then creates its connections from this OkHttp builder, with the
            // timeouts, interceptor, pool and retry set above.
            downloaderMaker.connectionCreator(new OkHttpConnection.Creator(httpBuilder));
            // Registered last, after signaling and MessageSDKClient have been initialized.
            KwaiSignalManager.getInstance().setKwaiLinkEventListener(new ChatSessionManager$5(manager));
        }

        //kwailink 进程状态管理
        if (mIsMainProcess) {
            SyncScheduler instance = SyncScheduler.getInstance();
            // Only the main process registers these activity lifecycle callbacks, so SyncScheduler
            // receives activity events there alone.
            application.registerActivityLifecycleCallbacks(new SyncScheduler$1(instance));
        }
    }

    /**
     * 帐号登录
     */
    public final void login(final String account,
                            final String appId,
                            final String distributor,
                            final String token,
                            final SessionListener listener) {
        // Outside the main process login does nothing, not even record the account. The account is
        // stored synchronously, but the SDK login is queued on the computation scheduler, so this
        // method returns before that work finishes.
        if (mIsMainProcess) {
            mUserAccount = account;
            ThreadSchedulers.computationScheduler.scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    ChatSessionManager manager = ChatSessionManager.getInstance();
                    // The session fields are set before MessageSDKClient.login, so the listener,
                    // distributor and appId are already on the manager when login runs.
                    manager.userId = account;
                    manager.distributor = distributor;
                    manager.sessionListener = listener;
                    manager.appId = appId;
                    // The sync state is reset to 0 for the new session before logging in.
                    ConversationNotifier.getInstance().setSyncState(0);
                    MessageSDKClient.login(manager.userId, distributor, appId, token);
                    // The notifier, packet listener, login callback, upload setup, and sync and
                    // link listeners are attached after login is requested. All of this runs on
                    // the same background thread, in this order.
                    MessageSDKClient.addConversationNotifier(ConversationNotifier.getInstance());
                    MessageSDKClient.setPacketListener(manager.packetListener);
                    MessageSDKClient.setLoginCallback(new ChatSessionManager$7(manager));
                    // Reads the resourceConfigManager and config that init stored, so init must
                    // have run in this process first.
                    UploadUtils.init(manager.resourceConfigManager.context, "", account, manager.config.deviceId,
                            new ChatSessionManager$8(manager));
                    MessageSDKClient.setSyncListener(manager.syncListener);
                    MessageSDKClient.setLinkEventListener(manager.linkEventListener);
                }
            });
        }
    }

    public final void logout() {
        // Runs on the computation scheduler and, unlike login, is not gated by process.
        // EmptyEventB is posted first, before the user fields are cleared and the SDK is shut
        // down. The SDK calls then run in the order logout, clearSession, release.
        ThreadSchedulers.computationScheduler.scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ChatSessionManager manager = ChatSessionManager.getInstance();
                EventBus.getDefault().post(new EmptyEventB());
                manager.userId = "";
                manager.appId = "";
                manager.sessionListener = null;
                ChatSessionManager.clearUserData(manager.context, manager.getUserKey());
                manager.chatManager = null;
                MessageSDKClient.removeConversationNotifier(ConversationNotifier.getInstance());
                MessageSDKClient.unregisterPacketListener((PacketReceiveListener) null);
                MessageSDKClient.logout();
                MessageSDKClient.clearSession();
                MessageSDKClient.release();
                // Emptied last, after release, so conversations queued for the old account are not
                // kept for the next login.
                ConversationNotifier.getInstance().pendingConversations.clear();
            }
        });
    }

    /**
     * 添加连接状态监听器
     *
     * @param listener 连接状态监听器
     */
    public static void addDisconnectListener(DisconnectListener listener) {
        // The getInstance result is unused; the listener is passed to the static
        // ChatSessionManager.addGlobalListener.
        ChatSessionManager.getInstance();
        ChatSessionManager.addGlobalListener(listener);
    }

    /**
     * 移除连接状态监听器
     *
     * @param listener 连接状态监听器
     */
    public static void removeDisconnectListener(DisconnectListener listener) {
        ChatSessionManager.getInstance();
        ChatSessionManager.removeGlobalListener(listener);
    }

    /**
     * 添加接收消息监听器
     *
     * @param listener 接收消息监听器
     */
    public static void addMessageReceiveListener(MessageReceiveListener listener) {
        ChatSessionManager manager = ChatSessionManager.getInstance();
        // The contains check keeps each listener registered at most once.
        if (!manager.messageListeners.contains(listener)) {
            manager.messageListeners.add(listener);
        }
    }

    /**
     * 移除接收消息监听器
     *
     * @param listener 接收消息监听器
     */
    public static void removeMessageReceiveListener(MessageReceiveListener listener) {
        ChatSessionManager.getInstance().messageListeners.remove(listener);
    }

    /**
     * 手动拉取所有会话列表
     *
     * @param callback 拉取回调，callback 返回只会在主线程中
     */
    public final void loadConversationList(final ResultCallback2<List<ConversationItem>> callback) {
        // Runs getSessionList(0) on the computation scheduler and delivers the list on the main
        // thread. A null callback discards the result, and exceptions go to ErrorCodeConsumer with
        // the same callback.
        io.reactivex.Observable
                .fromCallable(new Callable<List<ConversationItem>>() {
                    @Override
                    public List<ConversationItem> call() {
                        ChatSessionManager.getInstance();
                        return ChatSessionManager.getSessionList(0);
                    }
                })
                .subscribeOn(ThreadSchedulers.computationScheduler)
                .observeOn(ThreadSchedulers.mainThreadScheduler)
                .subscribe(new Consumer<List<ConversationItem>>() {
                    @Override
                    public void accept(List<ConversationItem> conversationItems) {
                        if (callback != null) {
                            callback.onSuccess(conversationItems);
                        }
                    }
                }, new ErrorCodeConsumer(callback));
    }

    /**
     * 删除一条会话
     *
     * @param conversationItem 需要删除的会话
     * @param callback         删除结果回调, callback 返回只会在主线程中
     */
    public final void deleteConversation(final ConversationItem conversationItem, final ResultCallback callback) {
        io.reactivex.Observable
                .fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        ChatSessionManager manager = ChatSessionManager.getInstance();
                        ConversationItem item = conversationItem;
                        // Deletes through MessageSDKClient using the conversation's target, type
                        // and the seq of its last message; when lastMessage is null a fixed
                        // constant is passed instead of a seq.
                        boolean deleted = MessageSDKClient.deleteConversation(item.getTarget(), item.getTargetType(),
                                item.lastMessage != null ? item.lastMessage.getSeq() : -2147389650);
                        if (deleted) {
                            // After a successful delete the cached chatManager reference is
                            // dropped; the other methods here call resetChatManager before they
                            // use it.
                            manager.chatManager = null;
                        }
                        return deleted;
                    }
                })
                .subscribeOn(ThreadSchedulers.computationScheduler)
                .observeOn(ThreadSchedulers.mainThreadScheduler)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // onSuccess fires only when deleted is true; false reports an error.
                        // Thrown errors reach ErrorMessageConsumer.
                        if (callback != null) {
                            if (aBoolean) {
                                callback.onSuccess();
                            } else {
                                callback.onError("delete failed");
                            }
                        }
                    }
                }, new ErrorMessageConsumer(callback));

    }

    /**
     * 获取该用户所有会话的未读数
     *
     * @param callback 未读数拉取结果回调，callback 返回只会在主线程中
     */
    public final void getUnreadCount(final ResultCallback2<Integer> callback) {
        // Gets the total unread count over all conversations from MessageSDKClient, off the main
        // thread, and returns it on the main thread. A null callback drops it, and errors reach
        // ErrorCodeConsumer.
        io.reactivex.Observable
                .fromCallable(new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        return MessageSDKClient.getAllUnreadCount();
                    }
                })
                .subscribeOn(ThreadSchedulers.computationScheduler)
                .observeOn(ThreadSchedulers.mainThreadScheduler)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        if (callback != null) {
                            callback.onSuccess(integer);
                        }
                    }
                }, new ErrorCodeConsumer(callback));
    }

    /**
     * 发送消息
     *
     * @param attachment 要发送的消息
     * @param listener   发送回调
     */
    public static void sendMessage(BaseAttachment attachment, MessageSendListener listener) {
        ChatSessionManager manager = ChatSessionManager.getInstance();
        // Nothing is sent when checkSendMessage returns false. Otherwise resetChatManager binds
        // manager.chatManager to the attachment's conversation before it is read below.
        if (ChatSessionManager.checkSendMessage(attachment, listener)) {
            manager.resetChatManager(attachment.getTargetType(), attachment.getTarget());
            // A message whose state is SEND_FAILED goes through the KwaiChatManager$2 emitter, and
            // any other message through KwaiChatManager$1. Both run on the computation scheduler
            // and report to a SendMessageObserver on the main thread.
            if (attachment != null && attachment.getMessageState() == KwaiIMConstants.MessageState.SEND_FAILED) {
                KwaiChatManager chatManager = manager.chatManager;
                io.reactivex.Observable.create(new KwaiChatManager$2(chatManager, attachment))
                        .subscribeOn(ThreadSchedulers.computationScheduler)
                        .observeOn(ThreadSchedulers.mainThreadScheduler)
                        .subscribe(new KwaiChatManager.SendMessageObserver(attachment, listener));
            } else {
                KwaiChatManager chatManager = manager.chatManager;
                io.reactivex.Observable.create(new KwaiChatManager$1(chatManager, attachment))
                        .subscribeOn(ThreadSchedulers.computationScheduler)
                        .observeOn(ThreadSchedulers.mainThreadScheduler)
                        .subscribe(new KwaiChatManager.SendMessageObserver(attachment, listener));
            }
        }
    }

    /**
     * 消息撤回接口
     *
     * @param messageItem   需要撤回的消息
     * @param callback      撤回结果回调, callback 返回只会在主线程中
     */
    public void recallMessage(BaseAttachment messageItem, final ResultCallback callback) {
        ChatSessionManager manager = ChatSessionManager.getInstance();
        // ChatSessionManager$17 runs on the computation scheduler and ChatSessionManager$11
        // receives its result on the main thread; exceptions go to ErrorMessageConsumer with the
        // callback.
        io.reactivex.Observable.fromCallable(new ChatSessionManager$17(manager, messageItem))
                .subscribeOn(ThreadSchedulers.computationScheduler)
                .observeOn(ThreadSchedulers.mainThreadScheduler)
                .subscribe(new ChatSessionManager$11(manager, callback), new ErrorMessageConsumer(callback));
    }

    /**
     * 根据会话和历史消息拉取一定条数的消息列表
     *
     * @param conversationItem  会话
     * @param refer             参考消息
     * @param count             需要拉取的消息条数
     * @param callback          拉取回调，callback 返回只会在主线程中
     */
    public final void loadMessages(final ConversationItem conversationItem,
                                   final BaseAttachment refer,
                                   final int count,
                                   final LoadCallback callback) {
        // Loads one page of older messages. refer marks the position: the page ends just before
        // it, or at the newest message when refer is null. The computed pair holds a Boolean flag
        // and the list.
        io.reactivex.Observable
                .fromCallable(new Callable<Pair<Boolean, List<BaseAttachment>>>() {
                    @Override
                    public Pair<Boolean, List<BaseAttachment>> call() {
                        ChatSessionManager instance = ChatSessionManager.getInstance();
                        ConversationItem item = conversationItem;
                        BaseAttachment baseAttachment = refer;
                        int c = count;
                        boolean scrollUp = true;
                        int type = -1;
                        // Binds instance.chatManager to this conversation; every read of
                        // chatManager below depends on this binding.
                        instance.resetChatManager(item.getTargetType(), item.getTarget());
                        Pair result;
                        if (type == -1) {
                            KwaiChatManager manager = instance.chatManager;
                            if (scrollUp) {
                                long seq;
                                if (baseAttachment != null) {
                                    // Example: a refer seq of 100 gives 99, so the refer message
                                    // itself is not returned. A null refer starts from
                                    // Long.MAX_VALUE, above any seq.
                                    seq = baseAttachment.getSeq() - 1L;
                                } else {
                                    seq = Long.MAX_VALUE;
                                }
                                // ready works as a busy flag. While another load on this chat
                                // manager holds it, this call returns EMPTY_MESSAGES at once
                                // instead of fetching concurrently.
                                if (manager.ready) {
                                    result = KwaiChatManager.EMPTY_MESSAGES;
                                } else if (manager.reachedOldest && manager.reachedNewest) {
                                    result = KwaiChatManager.NO_MORE_MESSAGES;
                                } else {
                                    // Taken before any fetch and released in the finally block
                                    // below, so an exception cannot leave the chat manager
                                    // blocked.
                                    manager.ready = true;
                                    try {
                                    // 先拉取尚未补齐的 seq 区间
                                    if (manager.messageCache.pendingRange != null) {
                                        SeqRange range = manager.messageCache.pendingRange;
                                        MessageFetchResult fetchResult = MessageSDKClient.fetchMessagesInRange(
                                                range.getMinSeq(), range.getMaxSeq(), 0,
                                                manager.conversationId, manager.conversationType);
                                        if (fetchResult.resultCode >= 0) {
                                            manager.messageCache.pendingRange = null;
                                            if (1 == fetchResult.resultCode) {
                                                manager.updateHasMore(true);
                                            }
                                        }
                                        // This branch yields a true flag even for a negative code,
                                        // so the local and server steps below are skipped on this
                                        // call.
                                        result = new Pair<>(true, manager.convertAndCacheMessages(fetchResult.messages));
                                    } else {
                                        result = KwaiChatManager.NO_MORE_MESSAGES;
                                    }
                                    // The local and server lookups run only when the pending-range
                                    // step did not produce a true flag.
                                    if (!(Boolean) result.first) {
                                        result = null;
                                        // While reachedOldest is false the local store is read
                                        // first. Otherwise result stays null and the server fetch
                                        // below runs.
                                        if (!manager.reachedOldest) {
                                            int pageSize;
                                            // The page size is at least 10: a count of 3 reads 10
                                            // rows, and a count of 25 reads 25.
                                            if (c < 10) {
                                                pageSize = 10;
                                            } else {
                                                pageSize = c;
                                            }
                                            List<KwaiMessageDataObj> list = MessageSDKClient.fetchLocalMessages(
                                                    manager.conversationId, manager.conversationType, seq, pageSize);
                                            if (list != null && !list.isEmpty()) {
                                                // Only a negative starting seq, from a refer seq of
                                                // 0 or less, records the first returned seq as
                                                // firstSeq.
                                                if (seq < 0L) {
                                                    manager.messageCache.firstSeq = list.get(0).getSeq();
                                                }
                                                // A short page means the local store has nothing
                                                // older: 7 rows returned for a page of 10 sets
                                                // reachedOldest.
                                                if (list.size() < pageSize) {
                                                    manager.reachedOldest = true;
                                                }
                                                // The list is converted, sorted and deduplicated
                                                // before caching, and that same list object is
                                                // cached and returned.
                                                List messages = MessageUtils.convertMessages(list);
                                                MessageUtils.sortMessages(messages);
                                                MessageUtils.dedupMessages(messages);
                                                manager.messageCache.addMessages(messages);
                                                manager.ready = false;
                                                result = new Pair<>(true, messages);
                                            } else {
                                                // An empty or null local result also sets
                                                // reachedOldest. The empty list it leaves sends the
                                                // call on to the server fetch below.
                                                manager.reachedOldest = true;
                                                result = KwaiChatManager.EMPTY_MESSAGES;
                                            }
                                        }
                                        // 本地没有结果时按 seq 从服务端拉取
                                        if (result == null || result.second != null && ((List) result.second).size() == 0) {
                                            // Asks for up to max(count, 10) messages, with seq as
                                            // the upper bound and -1 as the lower bound. Only
                                            // result code 1 makes the flag true, and that flag is
                                            // also passed to updateHasMore.
                                            MessageFetchResult fetchResult = MessageSDKClient.fetchMessagesInRange(-1L, seq,
                                                    c < 10 ? 10 : c, manager.conversationId, manager.conversationType);
                                            result = new Pair<>(fetchResult.resultCode == 1,
                                                    manager.convertAndCacheMessages(fetchResult.messages));
                                            manager.updateHasMore(((Boolean) result.first).booleanValue());
                                        }
                                    }
                                    } finally {
                                        // The busy flag is released on every path through this
                                        // branch, including when a fetch throws.
                                        manager.ready = false;
                                    }
                                }
                            } else {
                                long seq;
                                if (baseAttachment != null) {
                                    seq = baseAttachment.getSeq() + 1L;
                                } else {
                                    seq = manager.cursor;
                                }
                                result = manager.loadMessagesByTime(seq, c);
                                if (!(Boolean) result.first || CollectionUtils.isEmpty((Collection) result.second)) {
                                    List list = MessageSDKClient.fetchMessageList(manager.conversationId,
                                            manager.conversationType, seq);
                                    result = new Pair<>(false, manager.convertAndCacheMessages(list));
                                }
                                manager.ready = false;
                            }
                            // The cursor is computed only while it is negative. With an unread
                            // count of 0 or less it is the local max seq; a failed or null
                            // conversation lookup counts as 0. Otherwise it is the read seq from
                            // MessageSDKClient, so an unread count of 5 takes getReadSeq. The
                            // value is copied into the message cache's cursor.
                            if (manager.cursor < 0L) {
                                KwaiConversationDataObj obj;
                                try {
                                    obj = MessageSDKClient.getKwaiConversation(manager.conversationId,
                                            manager.conversationType);
                                } catch (Exception e) {
                                    Logger.e("getKwaiConversation", e.getMessage());
                                    obj = null;
                                }
                                manager.cursor = (obj != null ? obj.getUnreadCount() : 0) <= 0
                                        ? manager.getLocalMaxSeq()
                                        : MessageSDKClient.getReadSeq(manager.conversationId, manager.conversationType);
                                manager.messageCache.cursor = manager.cursor;
                            }
                            CollectionUtils.filter((List) result.second, MessageUtils.validMessageFilter);
                        } else {
                            instance.resetChatManager(item.getTargetType(), item.getTarget());
                            List<BaseAttachment> list;
                            if (scrollUp) {
                                list = instance.chatManager.loadMessagesByTimeReverse(
                                        baseAttachment != null ? baseAttachment.getSeq() - 1L : Long.MAX_VALUE, c, type);
                            } else {
                                list = instance.chatManager.loadMessagesByTimeForward(
                                        baseAttachment != null ? baseAttachment.getSeq() + 1L : -1L, c, type);
                                Collections.reverse(list);
                            }
                            result = new Pair<>(c <= list.size(),
                                    CollectionUtils.filter(list, MessageUtils.validMessageFilter));
                        }
                        return result;
                    }
                })
                .subscribeOn(ThreadSchedulers.computationScheduler)
                .observeOn(ThreadSchedulers.mainThreadScheduler)
                .subscribe(new Consumer<Pair<Boolean, List<BaseAttachment>>>() {
                    @Override
                    public void accept(Pair<Boolean, List<BaseAttachment>> pair) {
                        // A null callback drops the result. Only pair.second, the list, is passed
                        // to onSuccess.
                        if (callback != null) {
                            LoadCallback loadCallback = callback;
                            pair.first.booleanValue();
                            loadCallback.onSuccess(pair.second);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable o) {
                        // accept delegates to handleError, so every error is reported through the
                        // same path.
                        handleError(o);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // super.handleError runs first. Then the callback gets the exception's
                        // message, which may be null.
                        super.handleError(e);
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 读取本地消息
     *
     * @param conversationItem  会话
     * @return 返回本地消息列表
     */
    public static List<BaseAttachment> getLocalMessages(ConversationItem conversationItem) {
        // Runs synchronously on the caller's thread, unlike most methods here. resetChatManager
        // first binds chatManager to this conversation, and then its getMessages result is
        // returned.
        ChatSessionManager chatSessionManager = ChatSessionManager.getInstance();

        chatSessionManager.resetChatManager(conversationItem.getTargetType(), conversationItem.getTarget());
        return chatSessionManager.chatManager.getMessages();
    }

    /**
     * 清除该会话的所有消息
     *
     * @param conversationItem  指定会话
     * @param callback          删除结果回调
     */
    public static void clearConversationMessages(ConversationItem conversationItem, final ResultCallback callback) {
        ChatSessionManager manager = ChatSessionManager.getInstance();
        // Runs ChatSessionManager$6 for this conversation on the computation scheduler.
        // ChatSessionManager$4 gets the result, together with the conversation and callback, on
        // the main thread.
        io.reactivex.Observable.fromCallable(new ChatSessionManager$6(manager, conversationItem))
                .subscribeOn(ThreadSchedulers.computationScheduler)
                .observeOn(ThreadSchedulers.mainThreadScheduler)
                .subscribe(new ChatSessionManager$4(manager, conversationItem, callback), new ErrorMessageConsumer(callback));
    }

    /**
     * 更新会话，将所有消息标为已读
     *
     * @param conversationItem  指定会话
     * @param callback          更新结果回调，callback 返回只会在主线程中
     */
    public final void updateConversation(final ConversationItem conversationItem,
                                         final ResultCallback callback) {
        // call() always returns true, so a failure of markConversationRead reaches the callback
        // only as a thrown exception through ErrorMessageConsumer.
        io.reactivex.Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MessageSDKClient.markConversationRead(conversationItem.getTarget(), conversationItem.getTargetType());
                return true;
            }
        }).subscribeOn(ThreadSchedulers.computationScheduler)
                .observeOn(ThreadSchedulers.mainThreadScheduler)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (callback != null) {
                            if (aBoolean) {
                                callback.onSuccess();
                            } else {
                                callback.onError("update failed");
                            }
                        }
                    }
                }, new ErrorMessageConsumer(callback));
    }

    public void setAppForeground(boolean isForeground) {
        // Forwards directly on the caller's thread, with no process check.
        MessageSDKClient.setAppForeground(isForeground);
    }

    /**
     * Deletes one message of its conversation; the callback runs on the main thread.
     */
    public void deleteMessage(final BaseAttachment message, final SuccessCallback callback) {
        io.reactivex.Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Identifies the message by key, category and message id. A false result is
                // reported as error -1 with 'message not found', and a thrown exception as -1 with
                // its message. A null callback ignores both outcomes.
                return MessageSDKClient.deleteMessage(message.getKey(), message.getCategory(), message.getMessageId());
            }
        }).subscribeOn(ThreadSchedulers.computationScheduler)
                .observeOn(ThreadSchedulers.mainThreadScheduler)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ok) {
                        if (callback == null) return;
                        if (ok) callback.onSuccess(); else callback.onError(-1, "message not found");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        if (callback != null) callback.onError(-1, t.getMessage());
                    }
                });
    }
}
