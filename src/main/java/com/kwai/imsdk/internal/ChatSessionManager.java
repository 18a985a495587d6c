/*
 * Holds process-wide messaging session state in one eagerly created instance: the current chat
 * manager, user and config fields, registered receive listeners and a retry counter. Status
 * updates and read receipts from the client are first applied to the current chat manager. They
 * are then filtered for nulls and hidden types and delivered on the main thread to every
 * registered receive listener. Static helpers toggle the test environment, manage disconnect
 * listeners, load conversation lists and validate outgoing messages. resetChatManager swaps the
 * chat manager only when the conversation type or target changes.
 */
package com.kwai.imsdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.kuaishou.proto.im.message.channel.ChannelProtos;
import com.kwai.imsdk.ConversationItem;
import com.kwai.imsdk.ImSdkBase;
import com.kwai.imsdk.KwaiIMConfig;
import com.kwai.imsdk.DisconnectListener;
import com.kwai.imsdk.MessageSendListener;
import com.kwai.imsdk.MessageReceiveListener;
import com.kwai.imsdk.SessionListener;
import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.data.MessageReceipt;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.internal.dataobj.PushListener;
import com.kwai.imsdk.internal.client.ConversationCallback;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.imsdk.internal.client.ReceiptListener;
import com.kwai.imsdk.internal.util2.ImStatusUtils;
import com.kwai.imsdk.internal.util.CollectionUtils;
import com.kwai.imsdk.internal.util.MessageUtils;
import com.kwai.imsdk.internal.util.ThreadSchedulers;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChatSessionManager {

    /**
     * Created at class load; with the private constructor, getInstance is the only way to reach
     * it.
     */
    private static final ChatSessionManager instance = new ChatSessionManager();

    public KwaiIMConfig sessionInfo;
    /**
     * The conversation whose messages are cached, replaced by resetChatManager. The callbacks
     * below null-check it and compare its type and id before acting.
     */
    public KwaiChatManager chatManager;
    public String userId;
    public String deviceToken;
    public String appKey;

    Handler mainHandler = new Handler(Looper.getMainLooper());
    public final MessageConverter messageStore = new ConversationMessageConverter();
    private ImSdkBase imSdk;
    public Context context;
    public SessionListener sendStateListener;
    public ResourceConfigManager resourceConfig;
    /**
     * Shared by the link and send-availability callbacks. Retry events stop once it exceeds 3, and
     * it returns to 0 when sending becomes available.
     */
    final AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Iterated by runnables posted to the main thread. Adding or removing a listener from inside a
     * callback during delivery throws ConcurrentModificationException.
     */
    public final List<MessageReceiveListener> messageListeners = new ArrayList<>();
    private final List<Object> pendingObjects = new ArrayList<>();

    public ConversationCallback messageStatusListener = new ConversationCallback() {
        @Override
        public final void onConversations(int action, List<MessageDataObj> list) {
            final int state;
            // Actions 1 and 3 pass through as the delivered state. Any other action becomes 3 if
            // every message has status 100 and 2 otherwise; for example, action 2 with statuses
            // [100, 0] yields 2. An empty list passes all() and yields 3.
            if (action == 1) {
                state = 1;
            } else if (action == 3) {
                state = 3;
            } else {
                // No scheduler is attached to fromIterable, so blockingGet evaluates synchronously
                // on the calling thread.
                boolean read = Observable.fromIterable(list).all(new Predicate<MessageDataObj>() {
                    @Override
                    public final boolean test(MessageDataObj dataObj1) {
                        return dataObj1.getStatus() == 100;
                    }
                }).blockingGet();
                state = read ? 3 : 2;
            }

            // Converted attachments reach the chat manager on the calling thread before the
            // main-thread post, so the cache is updated even when no receive listener is
            // registered.
            final List<BaseAttachment> attachments = MessageUtils.replaceMessages(list);

            MessageUtils.attachReceipts(attachments);
            if (chatManager != null) {
                chatManager.onMessagesReceived(action, attachments);
            }
            ThreadSchedulers.mainThreadScheduler.post(new Runnable() {
                @Override
                public final void run() {
                    // Filtering applies only to external listeners; the chat manager already got
                    // the unfiltered list. If every entry is filtered out, no listener is called.
                    final List<BaseAttachment> list = Observable.fromIterable(attachments).filter
                            (new Predicate<BaseAttachment>() {
                        @Override
                        public final boolean test(BaseAttachment attachment) {
                            return attachment != null && !ImStatusUtils.isHiddenType
                                    (attachment.getType());
                        }
                    }).toList().blockingGet();
                    if (!CollectionUtils.isEmpty(list)) {
                        for (final MessageReceiveListener listener : messageListeners) {
                            listener.onMessagesReceived(state, list);
                        }
                    }
                }
            });
        }
    };

    public PushListener pushListener = new PushListener() {
        @Override
        public final void onPush(ChannelProtos.ChannelMessage message, ChannelProtos.ChannelEvent event) {
            ThreadSchedulers.mainThreadScheduler.post(new Runnable() {
                @Override public final void run() {
                    // The pending entries are only walked; nothing is dispatched to them.
                    for (Object obj : pendingObjects) {

                    }
                }
            });
        }
    };

    public ReceiptListener receiptListener = new ReceiptListener() {
        @Override
        public final void onReceiptStatus(String targetId, int i2) {
            // Returns early without an SDK instance, or when the receipt's type (i2) and target do
            // not match the current chat.
            if (imSdk == null) {
                return;
            }

            if (!isCurrentChat(i2, targetId)) {
                return;
            }

            ImSdkBase imSdk1 = imSdk;
        }

        @Override
        @SuppressLint("CheckResult")
        public final void onReceiptsReceived(List<MessageReceipt> receiptList) {
            if (chatManager == null || CollectionUtils.isEmpty(receiptList)) {
                return;
            }

            // Only the first receipt's target and type are compared, so a whole batch is accepted
            // or dropped based on its first entry.
            boolean matchConversation = TextUtils.equals(chatManager.conversationId, receiptList
                    .get(0).target) && chatManager.conversationType == receiptList.get(0)
                    .targetType;
            if (!matchConversation) {
                return;
            }

            final List<BaseAttachment> newReceipts = new ArrayList<>();
            Map<Long, MessageReceipt> receiptMap = new HashMap<>();
            BaseAttachment message;
            for (MessageReceipt receipt : receiptList) {
                // Receipts with a seq beyond the chat manager's latest message time are skipped.
                if (receipt.seq > chatManager.getLatestMessageTime()) {
                    continue;
                }
                long r = receipt.seq;
                MessageRangeCache cache = chatManager.messageCache;
                MessageRangeCache.RangeCache rangeCache = cache.rangeCache;
                long min;
                if (rangeCache.ranges != null && !rangeCache.ranges.isEmpty()) {
                    min = rangeCache.ranges.get(rangeCache.ranges.size() - 1).getSeq();
                } else {
                    min = -1L;
                }
                long max = -1L;
                if (cache.dedupedMessages != null && !cache.dedupedMessages.isEmpty()) {
                    max = cache.dedupedMessages.get(cache.dedupedMessages.size() - 1).getLocalSeq();
                }
                // The lower bound is the smaller of the last range seq and the last deduped local
                // seq when both are positive. Otherwise it is the larger of the two, which is
                // whichever exists, or -1. For example, 50 and 40 give 40; -1 and 40 give 40; two
                // -1 values accept any seq of at least -1.
                if (r >= (min > 0 && max > 0 ? Math.min(min, max) : Math.max(min, max))) {
                    // A later receipt with the same seq replaces an earlier one in the map.
                    receiptMap.put(receipt.seq, receipt);
                }
            }

            if (receiptMap.isEmpty()) {
                return;
            }

            // Matching uses each cached message's local seq. A matching message gets its receipt
            // set in place and is collected for redelivery.
            Iterator iterator = chatManager.getMessages().iterator();
            while (iterator.hasNext()) {
                message = (BaseAttachment) iterator.next();
                if (receiptMap.containsKey(message.getLocalSeq())) {
                    message.setReceipt(receiptMap.get(message.getLocalSeq()));
                    newReceipts.add(message);
                }
            }

            if (newReceipts.isEmpty()) {
                return;
            }

            if (chatManager != null) {
                // Receipt updates are delivered with state 2, both to the chat manager and to the
                // listeners.
                chatManager.onMessagesReceived(2, newReceipts);
            }

            ThreadSchedulers.mainThreadScheduler.post(new Runnable() {
                @Override
                public final void run() {
                    List list = Observable.fromIterable(newReceipts).filter(new Predicate<BaseAttachment>() {
                        @Override
                        public final boolean test(BaseAttachment t) {
                            return t != null && !ImStatusUtils.isHiddenType(t.getType());
                        }
                    }).toList().blockingGet();
                    if (!CollectionUtils.isEmpty(list)) {
                        for (MessageReceiveListener listener : messageListeners) {
                            listener.onMessagesReceived(2, list);
                        }
                    }
                }
            });
        }
    };

    private ChatSessionManager() {}

    public static ChatSessionManager getInstance() {
        return instance;
    }

    public static void setTestEnvironment(Context context, boolean testEnvironment) {
        // Mode 0 is Context.MODE_PRIVATE. The default is the opposite of the requested flag, so a
        // missing key counts as a change and gets written once.
        SharedPreferences preferences = context.getSharedPreferences("IMSDK_CONFIG", 0);
        boolean old = preferences.getBoolean("isTestEnv", !testEnvironment);
        if (old != testEnvironment) {
            preferences.edit().putBoolean("isTestEnv", testEnvironment).apply();
            // Client state is reset only when the stored flag actually changes.
            MessageSDKClient.resetState();
        }
    }

    // Registers a listener for disconnect events.
    public static void addGlobalListener(final DisconnectListener disconnectListener) {
        ConversationNotifier notifier = ConversationNotifier.getInstance();
        // The contains check makes repeated registration of the same listener a no-op.
        if (!notifier.globalListeners.contains(disconnectListener)) {
            notifier.globalListeners.add(disconnectListener);
        }
    }

    // Unregisters a listener for disconnect events.
    public static void removeGlobalListener(DisconnectListener disconnectListener) {
        ConversationNotifier.getInstance().globalListeners.remove(disconnectListener);
    }

    // Loads the conversations of the given type and returns a copy of them.
    @WorkerThread
    public static List<ConversationItem> getSessionList(int i) {
        ConversationNotifier notifier = ConversationNotifier.getInstance();
        // Creates the cache for this type on first use. load() then runs on the calling thread,
        // which is why this is meant for a worker thread.
        if (notifier.conversationCaches.get(i) == null) {
            notifier.createConversationCache(i);
        }
        notifier.conversationCaches.get(i).load();
        ConversationNotifier current = ConversationNotifier.getInstance();
        List<ConversationItem> conversations;
        if (current.conversationCaches != null && current.conversationCaches.get(i) != null) {
            conversations = current.conversationCaches.get(i).getConversations();
        } else {
            conversations = Collections.emptyList();
        }
        // Returns a copy, so callers can change it without touching the cache. A null list from
        // the cache is returned as null, and a missing cache gives an empty list.
        return conversations == null ? null : new ArrayList<>(conversations);
    }

    /**
     * Checks the null message, then the empty key, then the category, and reports only the first
     * failure, with code -113. Categories 0, 4 and 5 pass. The listener is dereferenced only on
     * failure.
     */
    public static boolean isValidMessage(BaseAttachment message, MessageSendListener listener) {
        boolean valid = true;

        if (message == null) {
            listener.onError(-113, "sendMessage with null KwaiMsg");
            valid = false;
        }

        else if (TextUtils.isEmpty(message.getKey())) {
                listener.onError(-113, "sendMessage without target");
            valid = false;
        }

        else if (!(message.getCategory() == 0 ||
                message.getCategory() == 4 ||
                message.getCategory() == 5)) {
            listener.onError(-113, "sendMessage with illegal @TargetType: "
                    + message.getCategory());
            valid = false;
        }

        return valid;
    }

    public final void resetChatManager(int chatType, String chatTarget) {
        // The same type and target keep the existing manager and its cache. Otherwise a fresh
        // manager for the current userId replaces it.
        if (!isCurrentChat(chatType, chatTarget)) {
            chatManager = new KwaiChatManager(userId, chatType, chatTarget);
        }
    }

    private boolean isCurrentChat(int chatType, String chatTarget) {
        return chatManager != null && chatManager.conversationType == chatType &&
                TextUtils.equals(chatManager.conversationId, chatTarget);
    }

    public final String getCurrentTarget() {
        // Returns an empty string, not null, while sessionInfo is unset.
        return sessionInfo != null ? sessionInfo.platform : "";
    }

    // to query whether the init state is ok
    public final boolean hasActiveSession() {
        // False while sessionInfo is unset; otherwise it mirrors its debuggable flag.
        return sessionInfo != null ? sessionInfo.debuggable : false;
    }



}
