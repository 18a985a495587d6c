/*
 * Receives decoded server packets on a dedicated looper thread and turns them into local state,
 * and builds the outgoing IM requests that produce those packets. A packet is checked with
 * isSupportedCommand, routed by dispatchPacket to a numbered queue message, and handled by
 * handleMessage. The handler parses the protobuf payload and writes through MessageBiz,
 * MsgSeqInfoCache, MessageReceiptCache, ChannelIdStore and TargetConfig, posting EventBus events
 * along the way. Per-target maxSeq/readSeq in MsgSeqInfoCache is the shared state: when a push or
 * session list shows a gap, autoPullOldMessages sends a PullOld request whose response comes back
 * as a "Message.PullOld"-family packet. The session list works the same way: asyncSessionList
 * sends the stored offset, and the "Message.Session" reply updates that offset.
 */
package com.kwai.imsdk.internal.cache;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.util.Pair;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.protobuf.im.basic.AppTarget;
import com.kuaishou.protobuf.im.basic.SessionOffset;
import com.kuaishou.protobuf.im.message.ChatMessage;
import com.kuaishou.protobuf.im.message.MessageDeleteRequest;
import com.kuaishou.protobuf.im.message.PullNewRequest;
import com.kuaishou.protobuf.im.message.PullOldResponse;
import com.kuaishou.protobuf.im.message.ReadAckRequest;
import com.kuaishou.protobuf.im.message.ReceiptCountRequest;
import com.kuaishou.protobuf.im.message.ReceiptTarget;
import com.kuaishou.protobuf.im.message.RemindBody;
import com.kuaishou.protobuf.im.message.RemindContainer;
import com.kuaishou.protobuf.im.message.SessionItem;
import com.kuaishou.protobuf.im.message.SessionListRequest;
import com.kuaishou.protobuf.im.message.SessionListResponse;
import com.kuaishou.protobuf.im.message.SessionRemoveRequest;
import com.kuaishou.protobuf.im.message.SyncRequest;
import com.kuaishou.protobuf.service.basic.model.nano.ClientConfigRequest;
import com.kuaishou.protobuf.service.channel.model.nano.ChannelBasicInfo;
import com.kuaishou.protobuf.service.channel.model.nano.ChannelHeartbeatRequest;
import com.kuaishou.protobuf.service.group.nano.UserGroupRequest;
import com.kuaishou.protobuf.service.push.model.update.nano.CountUpdate;
import com.kuaishou.protobuf.service.push.model.update.nano.DataUpdate;
import com.kuaishou.protobuf.service.push.model.update.nano.ExtraUpdate;
import com.kuaishou.protobuf.service.push.model.update.nano.ReadNotification;
import com.kuaishou.protobuf.service.push.model.update.nano.ReceiptInfo;
import com.kuaishou.protobuf.service.push.model.update.nano.TitleUpdate;
import com.kwai.chat.common.app.context.GlobalContext;
import com.kwai.chat.base.android.thread.NamedLooperThread;
import com.kwai.chat.log.Logger;
import com.kwai.chat.components.utils.NetworkUtils;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.chat.sdk.task.TaskExecutor;
import com.kwai.imsdk.internal.biz.KvtBiz;
import com.kwai.imsdk.internal.biz.KwaiConversationBiz;
import com.kwai.imsdk.internal.biz.MessageBiz;
import com.kwai.imsdk.internal.biz.TargetConfig;
import com.kwai.imsdk.internal.data.ConversationState;
import com.kwai.imsdk.internal.data.MessageReceipt;
import com.kwai.imsdk.internal.data.MsgSeqInfo;
import com.kwai.imsdk.internal.data.TargetInfo;
import com.kwai.imsdk.internal.dataobj.ErrorDataObj;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj;
import com.kwai.imsdk.internal.dataobj.KwaiRemindBody;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.internal.event.IdHolder;
import com.kwai.imsdk.internal.event.ReadEvent;
import com.kwai.imsdk.internal.event.ResultPair;
import com.kwai.imsdk.internal.event.SetConversationSessionDataEvent;
import com.kwai.imsdk.internal.sync.SyncState;
import com.kwai.imsdk.internal.util.AppStateUtils;
import com.kwai.imsdk.internal.util.ChannelIdStore;
import com.kwai.imsdk.internal.util2.ImStatusUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageManager {

    /**
     * The processor thread that handles every inbound packet; it is created once in the private
     * constructor, so each process has one MessageProcessor as long as callers reach it only
     * through getInstance.
     */
    public MessageProcessor processor = null;
    private static volatile MessageManager instance = null;

    /**
     * Lazy singleton using double-checked locking; the volatile field lets a second thread see the
     * fully constructed instance, and the inner check stops two threads that both passed the outer
     * null test from each creating one.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    private MessageManager() {
        processor = new MessageProcessor();
    }

    /**
     * Writes a verbose log entry; the singleton and its processor thread are left in place.
     */
    public static void reset() {
        Logger.verbose("KwaiMessageManagerreset kwiMessageManager");
    }

    /**
     * A named looper thread whose handleMessage runs every packet handler in arrival order on one
     * thread, so the handlers never run concurrently with each other; "Message.Session" is the one
     * command put at the front of the queue.
     */
    public final class MessageProcessor extends NamedLooperThread {

        /**
         * Queue "what" codes: dispatchPacket maps each supported command string to one of these,
         * and handleMessage switches on them; adding a command needs a code here plus matching
         * cases in isSupportedCommand, dispatchPacket and handleMessage.
         */
        private static final int MESSAGE_PROCESS_PUSH_MSG = 1;
        private static final int MESSAGE_PROCESS_PUSH_GROUP_MSG = 2;
        private static final int MESSAGE_PROCESS_SESSION_MSG = 3;
        private static final int MESSAGE_PROCESS_READ_MSG = 4;
        private static final int MESSAGE_PROCESS_DISCUSSION_READ_MSG = 5;
        private static final int MESSAGE_PROCESS_PULL_OLD_GROUP_MSG = 6;
        private static final int MESSAGE_PROCESS_PULL_OLD_MSG = 7;

        private static final int MESSAGE_PROCESS_SYNCSESSION_MSG = 8;
        private static final int MESSAGE_PROCESS_DEQUEUE_PENDINGID = 9;

        private static final int MESSAGE_PROCESS_PUSH_CHANNEL_MSG = 10;
        private static final int MESSAGE_PROCESS_PULL_OLD_CHANNEL_MSG = 11;
        private static final int MESSAGE_PROCESS_CHANNEL_BASIC_INFO_EVENT = 12;

        private static final int MESSAGE_PROCESS_DATA_UPDATE_EVENT = 13;


        public MessageProcessor() {
            super("MessageProcessor");
        }

        /**
         * Each packet case skips a null or zero-length payload, so the parse helpers never see
         * empty input; the second argument selects the conversation type, where 0 is addressed by
         * numeric uid and 4 and 5 by a string target, matching the group and channel command
         * names.
         */
        @Override
        protected final void handleMessage(Message message) {
            PacketData data;
            switch (message.what) {
                case MESSAGE_PROCESS_PUSH_MSG:
                    data = (PacketData) message.obj;
                    if (data.getData() != null && data.getData().length > 0) {
                        processPushMessage(data.getData(), 0);
                    }
                    break;
                case MESSAGE_PROCESS_PUSH_GROUP_MSG:
                    data = (PacketData) message.obj;
                    if (data.getData() != null && data.getData().length > 0) {
                        processPushMessage(data.getData(), 4);
                    }
                    break;
                // A sync push only triggers a session-list request when sync is idle or the app is
                // in the foreground; otherwise it records that a background sync is owed instead
                // of sending.
                case MESSAGE_PROCESS_SYNCSESSION_MSG:
                    SyncState.prepare();
                    if (SyncState.isIdle() || AppStateUtils.isInForeground()) {
                        asyncSessionList();
                    } else {
                        AppStateUtils.markBackgroundSync();
                    }
                    break;
                // Session-list responses reach this case ahead of queued packets because
                // dispatchPacket posts them at the front of the queue.
                case MESSAGE_PROCESS_SESSION_MSG:
                    data = (PacketData) message.obj;
                    if (data.getData() != null && data.getData().length > 0) {
                        processSessionMsg(data.getData());
                    }
                    break;
                // Read notifications are handled with isDiscussion false; the same parser is
                // reused for read updates nested in a DataUpdate.
                case MESSAGE_PROCESS_READ_MSG:
                    data = (PacketData) message.obj;
                    if (data.getData() != null && data.getData().length > 0) {
                        processReadMsg(data.getData(), false);
                    }
                    break;
                case MESSAGE_PROCESS_DISCUSSION_READ_MSG:
                    data = (PacketData) message.obj;
                    if (data.getData() != null && data.getData().length > 0) {
                        processReadMsg(data.getData(), true);
                    }
                    break;
                case MESSAGE_PROCESS_PULL_OLD_GROUP_MSG:
                    data = (PacketData) message.obj;
                    if (data.getData() != null && data.getData().length > 0) {
                        processPullOldMsg(data.getData(), 4);
                    }
                    break;
                case MESSAGE_PROCESS_PULL_OLD_MSG:
                    data = (PacketData) message.obj;
                    if (data.getData() != null && data.getData().length > 0) {
                        processPullOldMsg(data.getData(), 0);
                    }
                    break;
                // The message object must be a Long; it is unboxed by the cast and passed to
                // PendingIdTracker to clear the pending mark for that id.
                case MESSAGE_PROCESS_DEQUEUE_PENDINGID:
                    long id = (long) message.obj;
                    PendingIdTracker.getInstance().unmarkPending(id);
                    break;
                case MESSAGE_PROCESS_PUSH_CHANNEL_MSG:
                    data = (PacketData) message.obj;
                    if (data.getData() != null && data.getData().length > 0) {
                        processPushMessage(data.getData(), 5);
                    }
                    break;
                case MESSAGE_PROCESS_PULL_OLD_CHANNEL_MSG:
                    data = (PacketData) message.obj;
                    if (data.getData() != null && data.getData().length > 0) {
                        processPullOldMsg(data.getData(), 5);
                    }
                    break;
                case MESSAGE_PROCESS_CHANNEL_BASIC_INFO_EVENT:
                    data = (PacketData) message.obj;
                    if (data.getData() != null && data.getData().length > 0) {
                        processChannelBasicInfoMsg(data.getData());
                    }
                    break;
                case MESSAGE_PROCESS_DATA_UPDATE_EVENT:
                    data = (PacketData) message.obj;
                    if (data.getData() != null && data.getData().length > 0) {
                        processDataUpdateMsg(data.getData());
                    }
                    break;
            }
        }

        /**
         * Returns true for the eleven command strings dispatchPacket routes, and false for null
         * packets, null or empty commands and any other command, so callers can screen packets
         * before dispatching.
         */
        public static boolean isSupportedCommand(PacketData dataPacket) {
            if (dataPacket == null || TextUtils.isEmpty(dataPacket.getCommand())) {
                return false;
            }

            switch (dataPacket.getCommand()) {
                case "Push.Message":
                case "Push.Group.Message":
                case "Push.Channel.Message":
                case "Push.Channel.BasicInfo.Changed":
                case "Message.Session":
                case "Message.Read":
                case "Message.Group.PullOld":
                case "Message.Channel.PullOld":
                case "Message.PullOld":
                case "Push.SyncSession":
                case "Push.DataUpdate":
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Switches directly on the command string, so a null command throws NullPointerException
         * and an unknown command is silently ignored; isSupportedCommand screens both cases first.
         */
        public static void dispatchPacket(MessageProcessor processor, PacketData dataPacket) {
            Logger.verbose("processPacketData data.getCommand=" + dataPacket.getCommand());
            switch (dataPacket.getCommand()) {
                case "Push.Message":
                    processor.enqueue(dataPacket, MESSAGE_PROCESS_PUSH_MSG);
                    break;
                case "Push.Group.Message":
                    processor.enqueue(dataPacket, MESSAGE_PROCESS_PUSH_GROUP_MSG);
                    break;
                case "Push.Channel.Message":
                    processor.enqueue(dataPacket, MESSAGE_PROCESS_PUSH_CHANNEL_MSG);
                    break;
                case "Push.Channel.BasicInfo.Changed":
                    processor.enqueue(dataPacket, MESSAGE_PROCESS_CHANNEL_BASIC_INFO_EVENT);
                    break;
                case "Message.Session":
                    // 会话列表插到队列最前面处理
                    Message message = processor.obtainMessage();
                    message.what = MESSAGE_PROCESS_SESSION_MSG;
                    message.obj = dataPacket;
                    // When the processor's handler is not yet available the session-list packet is
                    // dropped rather than queued.
                    if (processor.handler != null) {
                        processor.handler.sendMessageAtFrontOfQueue(message);
                    }
                    break;
                case "Message.PullOld":
                    processor.enqueue(dataPacket, MESSAGE_PROCESS_PULL_OLD_MSG);
                    break;
                case "Message.Group.PullOld":
                    processor.enqueue(dataPacket, MESSAGE_PROCESS_PULL_OLD_GROUP_MSG);
                    break;
                case "Message.Channel.PullOld":
                    processor.enqueue(dataPacket, MESSAGE_PROCESS_PULL_OLD_CHANNEL_MSG);
                    break;
                case "Message.Read":
                    processor.enqueue(dataPacket, MESSAGE_PROCESS_READ_MSG);
                    break;
                case "Push.SyncSession":
                    processor.enqueue(dataPacket, MESSAGE_PROCESS_SYNCSESSION_MSG);
                    break;
                case "Push.DataUpdate":
                    processor.enqueue(dataPacket, MESSAGE_PROCESS_DATA_UPDATE_EVENT);
                    break;
            }
        }

        /**
         * Wraps the packet in a Message carrying the routing code and hands it to the looper
         * thread via dispatch.
         */
        private void enqueue(PacketData data, int what) {
            Message message = this.obtainMessage();
            message.what = what;
            message.obj = data;
            this.dispatch(message);
        }


        //消息push
        private void processPushMessage(byte[] data, int conversationType) {
            // Parses one pushed ChatMessage, sets its read flag from the local read watermark,
            // advances the cached maxSeq and triggers a gap pull when the pushed seq is ahead,
            // then saves the message.
            long start = System.currentTimeMillis();
            Logger.verbose("processPushMsg data.length=" + data.length + ", targetType=" + conversationType);
            boolean isMaxSeqUpdated = false;
            try {
                ChatMessage message = ChatMessage.parseFrom(data);
                MessageDataObj messageModel = MessageUtils.convertToMessage(message, "", conversationType);
                if (messageModel != null) {
                    Logger.verbose("processPushMsg seq=" + messageModel.getSeq() + ", clientSeq="
                            + messageModel.getClientSeq() + ",id=" + messageModel.getId());
                    // A target with no cached sequence info gets a fresh MsgSeqInfo; it is only
                    // written to the cache if its maxSeq moves below.
                    MsgSeqInfo info = MsgSeqInfoCache.getInstance().getSeqInfo(messageModel.getTarget(), conversationType);
                    if (info == null) {
                        info = new MsgSeqInfo(messageModel.getTarget(), conversationType);
                    }

                    // 消息的已读时机需要根据消息入库时客户端sessionList内该会话的的已读水位而定
                    MessageUtils.updateReadStatus(info.getReadSeq(), messageModel);
                    if (info.getMaxSeq() < messageModel.getSeq()) {
                        // 发现消息序列缺失，拉取并解析
                        autoPullOldMessages(messageModel.getSeq(), info.getMaxSeq(), messageModel.getTarget(), conversationType, 1);
                        // Example: cached maxSeq 10 and pushed seq 15 call autoPullOldMessages(15,
                        // 10, ..., 1), which asks for 4 messages ending at seq 14, and maxSeq then
                        // becomes 15; a pushed seq 11 gives a zero gap, so nothing is pulled.
                        info.setMaxSeq(messageModel.getSeq());
                        isMaxSeqUpdated = true;
                    }
                    if (isMaxSeqUpdated) {
                        MsgSeqInfoCache.getInstance().saveSeqInfo(info);
                    }
                    // The message is saved whether or not maxSeq advanced, so a late or repeated
                    // push still reaches MessageBiz.
                    MessageBiz.saveMessage(messageModel);
                }
                Logger.verbose("processPushMsg end without exception.");
            } catch (InvalidProtocolBufferNanoException e) {
                Logger.logThrowable(e);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
            long cost = System.currentTimeMillis() - start;
            Logger.verbose("processPushMsg cost(ms): " + cost);
        }

        //消息拉取
        private static void processPullOldMsg(byte data[], int conversationType) {
            // Decodes a PullOld response, filters the converted messages, and inserts the
            // survivors in one batch; this is where pulls sent by pullOldMessagesAsync and
            // autoPullOldMessages end up.
            long start = System.currentTimeMillis();
            Logger.verbose("start processPullOldMsg data.length=" + data.length + ", time=" + start);
            try {
                PullOldResponse response = PullOldResponse.parseFrom(data);
                ChatMessage[] messageArray = response.messages;
                List<MessageDataObj> list = new ArrayList<>();
                if (messageArray != null && messageArray.length > 0) {
                    for (int i = 0; i < messageArray.length; i++) {
                        MessageDataObj messageData = MessageUtils.convertToMessage(messageArray[i], "",
                                conversationType);
                        if (messageData != null) {
                            // For content types that ImStatusUtils.isSuccess accepts, a message is
                            // kept only when its local status exists, is shown and is not deleted;
                            // every other converted message is kept as is.
                            if (ImStatusUtils.isSuccess(messageData.getContentType())) {
                                if (messageData.getLocalStatus() != null && messageData.getLocalStatus()
                                        .isShown() && !messageData.getLocalStatus().isDeleted()) {
                                    list.add(messageData);
                                }
                            } else {
                                list.add(messageData);
                            }
                            // These resets run after the add, but the list holds the same object
                            // reference, so the stored message also gets sync state 0 and mention
                            // count 0.
                            messageData.setSyncState(0);
                            messageData.setMentionCount(0);
                            if (messageArray[i] != null) {
                                Logger.warnTagged("pullOldMsg of:[" + i + "]",
                                        "seqId:" + messageArray[i].seq + ", contentType:" + messageArray[i].contentType);
                            }
                        }
                    }
                }
                // The first element's target is logged as the batch target; insertMessages is
                // skipped entirely when nothing survived the filter.
                if (!list.isEmpty()) {
                    Logger.verbose("start processPullOldMsgEnd target=" + list.get(0).getTarget() + " size " + list.size());
                    MessageBiz.insertMessages(list);
                }
            } catch (InvalidProtocolBufferNanoException e) {
                Logger.logThrowable(e);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
            long cost = System.currentTimeMillis() - start;
            Logger.verbose("processPullOldMsg cost(ms): " + cost);
        }


        //已读消息
        private static void processReadMsg(byte data[], boolean isDiscussion) {
            // Parses a ReadNotification and asks KwaiConversationManager to apply its readSeq;
            // isDiscussion only affects the log line.
            Logger.verbose("processReadMsg data.length=" + data.length + ", isDiscussion=" + isDiscussion);
            try {
                ReadNotification readNotification = ReadNotification.parseFrom(data);
                // The ReadEvent is posted only when updateReadTime reports a change, so repeated
                // or stale notifications do not reach subscribers.
                if (KwaiConversationManager.getInstance().updateReadTime(readNotification.target, readNotification.targetType,
                        readNotification.readSeq)) {
                    EventBus.getDefault().post(new ReadEvent(readNotification.target, readNotification.targetType, readNotification.readSeq));
                }
            } catch (InvalidProtocolBufferNanoException e) {
                Logger.logThrowable(e);
            }
        }


        //频道消息状态数据同步
        private void processChannelBasicInfoMsg(byte data[]) {
            // Keeps the stored channel id list in step with channel membership changes and then
            // broadcasts the change.
            long start = System.currentTimeMillis();
            Logger.verbose("start processChannelBasicInfoMsg data.length=" + data.length + ", time=" + start);
            try {
                ChannelBasicInfo channelBasicInfo = ChannelBasicInfo.parseFrom(data);
                if (channelBasicInfo != null && channelBasicInfo.channel != null) {
                    if (channelBasicInfo.operation != null) {
                        final String channelId = channelBasicInfo.channel.channelId;
                        // Action 1 appends the channel id when it is absent and action 2 removes
                        // it when present; the list is saved only when it actually changed, and an
                        // empty id or any other action leaves it untouched.
                        switch (channelBasicInfo.operation.action) {
                            case 1:
                                if (!TextUtils.isEmpty(channelId)) {
                                    Logger.verboseTagged("ChannelUtils", "appendChannelId : " + channelId);
                                    List<String> channelIdList = ChannelIdStore.getChannelIds();
                                    if (!channelIdList.contains(channelId)) {
                                        channelIdList.add(channelId);
                                        ChannelIdStore.saveChannelIds(channelIdList);
                                    }
                                }
                                break;
                            case 2:
                                if (!TextUtils.isEmpty(channelId)) {
                                    Logger.verboseTagged("ChannelUtils", "removeChannelId : " + channelId);
                                    List<String> channelIdList = ChannelIdStore.getChannelIds();
                                    if (channelIdList.contains(channelId)) {
                                        channelIdList.remove(channelId);
                                        ChannelIdStore.saveChannelIds(channelIdList);
                                    }
                                }
                                break;
                        }
                    }
                    // The ResultPair is posted for every packet with a non-null channel, including
                    // ones with a null operation or an unhandled action.
                    EventBus.getDefault().post(new ResultPair(channelBasicInfo.channel, channelBasicInfo.operation));
                }

            } catch (InvalidProtocolBufferNanoException e) {
                Logger.logThrowable(e);
            }
        }

        //数据更新推送
        private void processDataUpdateMsg(byte data[]) {
            // Decodes the DataUpdate envelope and decodes its payload again according to the type,
            // so a malformed inner payload falls into the same catch as a malformed envelope.
            long start = System.currentTimeMillis();
            Logger.verbose("start processDataUpdateMsg data.length=" + data.length + ", time=" + start);
            try {
                DataUpdate dataUpdate = DataUpdate.parseFrom(data);
                if (dataUpdate != null && dataUpdate.payload != null) {
                    // The holder carries the update type, and types 1 to 3 fill in the title,
                    // count or extra value before posting it; types 4 and 5 are handed to the read
                    // and receipt handlers instead, and any other type is ignored.
                    IdHolder holder = new IdHolder(dataUpdate.type);
                    switch (dataUpdate.type) {
                        case 1: {
                            TitleUpdate update = TitleUpdate.parseFrom(dataUpdate.payload);
                            holder.value = update.title;
                            EventBus.getDefault().post(holder);
                        }
                        break;

                        case 2: {
                            CountUpdate update = CountUpdate.parseFrom(dataUpdate.payload);
                            holder.value = update.count;
                            EventBus.getDefault().post(holder);
                        }
                        break;

                        case 3: {
                            ExtraUpdate update = ExtraUpdate.parseFrom(dataUpdate.payload);
                            holder.value = update.extra;
                            EventBus.getDefault().post(holder);
                        }
                        break;

                        // Type 4 payloads are ReadNotification bytes, handled exactly like a
                        // direct "Message.Read" packet.
                        case 4: {
                            processReadMsg(dataUpdate.payload, false);
                        }
                        break;

                        case 5: {
                            processReceiptMsg(dataUpdate.payload);
                        }
                        break;

                        default:
                            break;
                    }

                }

            } catch (InvalidProtocolBufferNanoException e) {
                Logger.logThrowable(e);
            }
        }

        //消息回执处理
        private void processReceiptMsg(byte data[]) {
            // Converts a pushed ReceiptInfo into a MessageReceipt, stores it in the in-memory
            // receipt cache, and persists it through MessageBiz.
            Logger.verbose("processReceiptMsg data.length=" + data.length);
            try {
                ReceiptInfo info = ReceiptInfo.parseFrom(data);
                MessageReceipt receipt = MessageReceiptCache.buildReceiptWithInfo(info.receiptTarget, info.receipt);
                // The cache key is built from targetType, target and seq, so a newer receipt for
                // the same message replaces the earlier entry.
                MessageReceiptCache.getInstance().cache.put(MessageReceiptCache.cacheKey(receipt.targetType,
                        receipt.target, receipt.seq), receipt);
                MessageBiz.saveReceipt(receipt, true);
            } catch (InvalidProtocolBufferNanoException e) {
                Logger.logThrowable(e);
            }
        }

        //处理会话消息
        private void processSessionMsg(byte data[]) {
            // Handles a session-list response: groups items by sessionType, processes each group,
            // stores the new sync offset and updates the user group.
            long start = System.currentTimeMillis();
            Logger.verbose("start processSessionMsg data.length=" + data.length + ", time=" + start);

            try {
                SessionListResponse response = SessionListResponse.parseFrom(data);
                //分类 （后台多会话分类）
                Map<Integer, List<SessionItem>> map = new HashMap<>(2);
                if (response.items != null && response.items.length > 0) {
                    for (int i = 0; i < response.items.length; i++) {
                        // Items are bucketed by sessionType so each group is processed and
                        // refreshed separately; an item whose element is null would throw here and
                        // end in the catch below.
                        List<SessionItem> sessions = map.get(response.items[i].sessionType);
                        if (sessions == null) {
                            sessions = new ArrayList<>();
                            map.put(response.items[i].sessionType, sessions);
                        }
                        sessions.add(response.items[i]);
                    }
                }

                // A reset response zeroes the per-user stored offset before the items are
                // processed; if the response also carries an offset, that value overwrites the
                // zero below.
                if (response.reset) {
                    TargetConfig.setLongValue(String.format("key_session_list_sync_offset_%s", "" + KwaiSignalManager.getInstance().getClientUserInfo().getUserId()), 0L);
                    KwaiConversationBiz.hasAnyConversation();
                }
                //会话消息处理
                for (Integer sessionType : map.keySet()) {
                    List<SessionItem> sessions = map.get(sessionType);
                    processSessionList(sessions, sessionType.intValue());
                }
                // The offset is saved after all groups are processed, so a failure during
                // processing leaves the previous offset and the next asyncSessionList asks for the
                // same range again.
                if (response.offset != null) {
                    long offsetValue = response.offset.offset;
                    TargetConfig.setLongValue(String.format("key_session_list_sync_offset_%s",
                            "" + KwaiSignalManager.getInstance().getClientUserInfo().getUserId()), offsetValue);
                }
                AppStateUtils.updateUserGroup(response.userGroup);

                SyncState.prepare();
                if (SyncState.getPendingTask() != null) {
                    SyncState.prepare();
                    SyncState.getPendingTask();
                }
                Logger.verbose("processSessionMsg end without exception.");
            } catch (InvalidProtocolBufferNanoException e) {
                Logger.logThrowable(e);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }

            long cost = System.currentTimeMillis() - start;
            Logger.verbose("processSessionMsg cost(ms): " + cost);
        }

        //处理会话item
        private void processSessionList(List<SessionItem> sessions, int sessionType) {
            // Converts one sessionType group into ConversationState entries, reconciles each
            // target's cached seq info with the server, collects the latest messages, and writes
            // everything in batches at the end.
            if (sessions == null || sessions.isEmpty()) {
                return;
            }
            Map<Pair<Integer, String>, ConversationState> stateMap = new HashMap<>();
            List<MessageDataObj> messageList = new ArrayList<>();
            List<MsgSeqInfo> msgSeqInfoList = new ArrayList<>(sessions.size());
            int autoPullOld = 0;
            for (int index = 0; index < sessions.size(); index++) {
                SessionItem session = sessions.get(index);
                if (session == null) {
                    continue;
                }
                // Only target type 4 (groupTarget) and type 0 with an appTarget (uid as a string)
                // are handled; any other item leaves currentTargetType at -1 and is skipped.
                String target = "";
                int currentTargetType = -1;
                if (session.targetType == 4) {
                    target = session.groupTarget;
                    currentTargetType = 4;
                } else if (session.targetType == 0 && session.appTarget != null) {
                    target = String.valueOf(session.appTarget.uid);
                    currentTargetType = 0;
                }
                if (currentTargetType < 0) {
                    continue;
                }
                // The server readSeq and maxSeq are the watermarks compared with the cached
                // MsgSeqInfo below; the rest of the item is copied into the state posted to
                // conversation listeners.
                long readSeq = session.readSeq;
                long maxSeq = session.maxSeq;
                ConversationState state = new ConversationState();
                state.unreadCount = session.unreadCount;
                state.type = session.type;
                state.timestamp = session.timestamp;
                state.priority = session.priority;
                state.mentionCount = session.mentionCount;
                state.setMuted(session.muted);
                state.setMentionType(session.mentionType);
                state.lastSeq = session.lastSeq;

                // Server reminders are copied into KwaiRemindBody objects, with the numeric
                // targetId turned into its decimal string.
                if (session.reminders != null && session.reminders.length > 0) {
                    List<KwaiRemindBody> reminds = new ArrayList<>();
                    for (int i = 0; i < session.reminders.length; i++) {
                        KwaiRemindBody body = new KwaiRemindBody();
                        RemindBody serverBody = session.reminders[i];
                        body.type = serverBody.type;
                        body.msgId = serverBody.msgId;
                        body.targetId = String.valueOf(serverBody.targetId);
                        body.startIndex = serverBody.startIndex;
                        body.length = serverBody.length;
                        reminds.add(body);
                    }
                    state.setReminds(reminds);
                }
                Logger.verbose("start processSessionMsg unreadCount=" + session.unreadCount + " target:" + target);
                Logger.verbose("start processSessionMsg serverReadSeq=" + readSeq + ", serverMaxSeq=" + maxSeq);
                // A target without cached info starts from a fresh MsgSeqInfo, so its local maxSeq
                // and readSeq come from that object's defaults.
                MsgSeqInfo info = MsgSeqInfoCache.getInstance().getSeqInfo(target, currentTargetType);
                if (info == null) {
                    info = new MsgSeqInfo(target, currentTargetType);
                }
                Logger.verbose("start processSessionMsg localReadSeq=" + info.getReadSeq() + ", localMaxSeq=" + info.getMaxSeq());
                // Info is touched only when the server maxSeq is ahead or the read watermarks
                // differ; an unchanged target is neither updated nor saved.
                if (info.getMaxSeq() < maxSeq || info.getReadSeq() != readSeq) {
                    if (info.getMaxSeq() < maxSeq) {
                        // At most 20 sessions per call trigger a gap pull, and muted sessions
                        // never do; maxSeq is advanced either way, so a skipped gap is not retried
                        // by later session lists. Example: local maxSeq 10 and server 50 call
                        // autoPullOldMessages(50, 10, ..., 0), which pulls 20 messages ending at
                        // seq 50.
                        if (autoPullOld < 20 && !session.muted) {
                            autoPullOldMessages(maxSeq, info.getMaxSeq(), target, currentTargetType, 0);
                            ++autoPullOld;
                        }
                        info.setMaxSeq(maxSeq);
                    }
                    if (info.getReadSeq() > readSeq) {
                        // 本地已读水位更高，重新上报已读
                        final long localReadSeq = info.getReadSeq();
                        final String ackTarget = target;
                        final int ackTargetType = currentTargetType;
                        // sendReadAck sends synchronously, so it runs on TaskExecutor to keep the
                        // processor thread free; the local, higher readSeq is kept in the info.
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                sendReadAck(ackTarget, ackTargetType, localReadSeq);
                            }
                        });
                    } else {
                        // When the server watermark is equal or higher, the local readSeq adopts
                        // it; this value also drives the read flags set on the latest messages
                        // below.
                        info.setReadSeq(readSeq);
                    }
                    // Only infos that changed are collected, and they are saved together after the
                    // loop.
                    msgSeqInfoList.add(info);
                }

                if (session.messages != null && session.messages.length > 0) {
                    Logger.verbose(
                            "start processSessionMsg target=" + session.appTarget + " latesetMessage:"
                                    + session.messages.length);

                    // Each latest message is forced to send status 0, tagged with the session
                    // target, mention count and sessionType, and marked read or unread against the
                    // reconciled readSeq.
                    for (int i = 0; i < session.messages.length; i++) {
                        MessageDataObj messageData = MessageUtils.convertToMessage(session.messages[i], target,
                                currentTargetType);
                        if (messageData != null) {
                            messageData.setSendStatus(0);
                            messageData.setTarget(target);
                            messageData.setMentionCount(session.mentionCount);
                            messageData.setSessionType(sessionType);
                            MessageUtils.updateReadStatus(info.getReadSeq(), messageData);
                            messageList.add(messageData);
                        }
                        // The last array element becomes lastMessage even when its conversion
                        // returned null, in which case lastMessage is set to null.
                        if (i == (session.messages.length - 1)) {
                            state.lastMessage = messageData;
                        }
                    }
                }

                // For a muted session that carries messages, existing local messages for the
                // target are deleted here; the new latest messages are inserted after the loop, so
                // they remain.
                if (session.muted) {
                    if (session.messages != null && session.messages.length > 0) {
                        MessageBiz.deleteTargetMessages(target, currentTargetType, false);
                    }
                }
                stateMap.put(Pair.create(currentTargetType, target), state);
            }
            // Seq info is saved before the message batch is inserted, then the state map is posted
            // and only this sessionType's conversations are refreshed.
            MsgSeqInfoCache.getInstance().saveSeqInfoList(msgSeqInfoList);
            MessageBiz.insertMessagesWithFlag(messageList, false);
            EventBus.getDefault().post(new SetConversationSessionDataEvent(stateMap, sessionType));
            Set<Integer> smallSet = new HashSet<>(1);
            smallSet.add(sessionType);
            KwaiConversationManager.getInstance().refreshConversations(smallSet);
        }
    }

    /**
     * Sends a read acknowledgement synchronously and records the outcome in the target's
     * MsgSeqInfo and the KVT store; the caller's thread blocks until the server answers.
     */
    public static void sendReadAck(final String target, int targetType, long readSeq) {
        PacketData packetData = null;
        // A readSeq of 0 or less sends nothing, leaves packetData null, and so falls through to
        // the failure branch below.
        if (readSeq > 0) {
            Logger.verbose("sendReadAck readSeq=" + readSeq + ", target=" + target + ", targetType=" + targetType);
            packetData = new PacketData();
            ReadAckRequest request = new ReadAckRequest();
            // Type 0 addresses the peer as an AppTarget with the client appId and the target
            // parsed as a long, so a non-numeric target throws NumberFormatException; types 4 and
            // 5 send the string id; other types send only targetType and readSeq.
            switch (targetType) {
                case 0:
                    AppTarget readAckTarget = new AppTarget();
                    readAckTarget.appId = KwaiSignalManager.getInstance().getClientAppInfo()
                            .getAppId();
                    readAckTarget.uid = Long.parseLong(target);
                    request.appTarget = readAckTarget;
                    break;
                case 4:
                    request.targetId = target;
                    break;
                case 5:
                    request.targetId = target;
                    break;
                default:
                    break;
            }

            request.targetType = targetType;
            packetData.setCommand("Message.Read");
            request.readSeq = readSeq;
            packetData = KwaiSignalManager.getInstance().sendSync("Message.Read",
                    ReadAckRequest.toByteArray(request));
        }
        // Success is error code 0: the info is marked acknowledged and the KVT entry for this
        // target's key is deleted.
        if (packetData != null && packetData.getErrorCode() == 0) {
            MsgSeqInfo info = MsgSeqInfoCache.getInstance().getSeqInfo(target, targetType);
            info.setSendReadAckSuccess(true);
            MsgSeqInfoCache.getInstance().saveSeqInfo(info);
            try {
                KvtBiz.deleteKvt(ImStatusUtils.buildKey(target, targetType));
            } catch (Throwable e) {
                Logger.logThrowable(e);
            }
        } else {
            // On failure or a skipped send, the info is marked not acknowledged and a KVT entry
            // with code 3003 and the target as JSON is saved under the same key the success branch
            // deletes.
            MsgSeqInfo info = MsgSeqInfoCache.getInstance().getSeqInfo(target, targetType);
            info.setSendReadAckSuccess(false);
            MsgSeqInfoCache.getInstance().saveSeqInfo(info);
            try {
                TargetInfo targetInfo = new TargetInfo(target, targetType);
                String data = targetInfo.toJSONString();
                ErrorDataObj errorDataObj = new ErrorDataObj(ImStatusUtils.buildKey(target, targetType),
                        data, 3003);
                KvtBiz.saveKvt(errorDataObj);
            } catch (Throwable e) {
                Logger.logThrowable(e);
            }
        }
    }

    /**
     * Moves the target's read watermark up to its maxSeq and acknowledges it when there is unread
     * backlog or the last acknowledgement failed; a target with no cached info is ignored.
     */
    public static void syncReadAck(String target, int targetType) {
        MsgSeqInfo info = MsgSeqInfoCache.getInstance().getSeqInfo(target, targetType);
        if (info != null) {
            Logger.verbose("KwaiMessageManagersendReadAck target:" + target + " info maxSeq:" + info.getMaxSeq()
                    + " info readSeq:" + info.getReadSeq() + " isAggregateSession:"
                    + false + " info.isSendReadAckSuccess:" + info.isSendReadAckSuccess());
            // Example: maxSeq 30 and readSeq 25 set readSeq to 30, acknowledge 30 and mark
            // messages read up to 30; with both at 30 it still runs when the previous ack failed,
            // which retries it.
            if (info.getMaxSeq() > info.getReadSeq()
                    || !info.isSendReadAckSuccess()) {
                // The info is saved before sendReadAck, which fetches it from the cache again and
                // saves it with the acknowledgement result.
                info.setReadSeq(info.getMaxSeq());
                MsgSeqInfoCache.getInstance().saveSeqInfo(info);
                sendReadAck(target, targetType, info.getReadSeq());
                MessageBiz.markAsRead(target, targetType, info.getReadSeq());
            }
        }
    }

    /**
     * Requests the session list from the stored per-user offset without waiting; the reply arrives
     * as a "Message.Session" packet handled by processSessionMsg, which stores the next offset.
     */
    public static void asyncSessionList() {
        SyncState.prepare();
        if (!SyncState.isIdle()) {
            boolean needSyncSession = AppStateUtils.isInForeground();
            Logger.verbose("KwaiMessageManager asyncSessionList AppIsNotInForeground , needSyncSessionIs:"
                    + needSyncSession);
            if (!needSyncSession) {
                return;
            }
        }
        // The offset is read before the block below, so a value lowered there is sent by the next
        // call, not this one.
        long offset = TargetConfig.getLongValue(String.format("key_session_list_sync_offset_%s",
                "" + KwaiSignalManager.getInstance().getClientUserInfo().getUserId()));
        // Runs for a logged-in user while the stored check_version is below 1071: if the latest
        // local conversation's updated time is below the stored offset, the offset is lowered to
        // that time; it then writes 2104, so later calls skip the block.
        if (KwaiSignalManager.getInstance().getClientUserInfo().isLogin() &&
                TargetConfig.getLongValue("check_version") < 1071) {
            KwaiConversationDataObj data = KwaiConversationBiz.getLatestConversation();
            long count = TargetConfig.getLongValue(String.format("key_session_list_sync_offset_%s",
                    "" + KwaiSignalManager.getInstance().getClientUserInfo().getUserId()));
            if (data != null && data.getUpdatedTime() < count) {
                //重置拉取时间
                TargetConfig.setLongValue(String.format("key_session_list_sync_offset_%s",
                        "" + KwaiSignalManager.getInstance().getClientUserInfo().getUserId()), data.getUpdatedTime());
            }
            TargetConfig.setLongValue("check_version", 2104L);
        }

        // The request carries the offset, syncMode 0 and the fold-session setting, which defaults
        // to 0 when not configured.
        SessionOffset sessionOffset = new SessionOffset();
        sessionOffset.offset = offset;
        SessionListRequest request = new SessionListRequest();
        request.offset = sessionOffset;
        request.syncMode = 0;
        request.foldStatus = TargetConfig.getIntValue("key_support_fold_session_status", 0);
        PacketData packetData = new PacketData();
        packetData.setCommand("Message.Session");
        packetData.setData(SessionListRequest.toByteArray(request));
        // sendAsync returns immediately; the built PacketData is only a local copy, and the bytes
        // sent are encoded again from the request.
        KwaiSignalManager.getInstance().sendAsync("Message.Session",
                SessionListRequest.toByteArray(request), false);
        Logger.verbose("asyncSessionList offset=" + offset);
    }

    /**
     * Removes a conversation on the server and returns the server's reply; type 0 parses the
     * target as an int uid, so a non-numeric target throws NumberFormatException.
     */
    public static PacketData removeSession(String target, int targetType, int flag) {
        PacketData packet = new PacketData();
        SessionRemoveRequest request = new SessionRemoveRequest();
        switch (targetType) {
            case 0:
                request.targetType = 0;
                request.uid = Integer.parseInt(target);
                break;
            case 4:
                request.targetType = 4;
                request.target = target;

                break;
            case 5:
                request.targetType = 5;
                request.target = target;
                break;
            // Unsupported types return a locally built packet with error code 1004 and send
            // nothing.
            default:
                packet.setErrorCode(1004);
                packet.setErrorMsg("targetType not support");
                return packet;
        }
        request.flag = flag;

        return KwaiSignalManager.getInstance().sendSync("Message.SessionRemove",
                SessionRemoveRequest.toByteArray(request));
    }

    /**
     * Deletes one message by seq on the server; type 0 uses "Message.Delete" with an int uid,
     * while types 4 and 5 both use "Message.Group.Delete" with the string target.
     */
    public static PacketData deleteMessage(String target, int targetType, long seq) {
        PacketData packetData = new PacketData();
        MessageDeleteRequest request = new MessageDeleteRequest();

        switch (targetType) {
            case 0:
                request.targetType = 0;
                request.uid = Integer.parseInt(target);
                packetData.setCommand("Message.Delete");
                break;
            case 4:
                request.targetType = 4;
                request.target = target;
                packetData.setCommand("Message.Group.Delete");
                break;
            case 5:
                request.targetType = 5;
                request.target = target;
                packetData.setCommand("Message.Group.Delete");
                break;
        }
        // The request takes an array of seqs, and this method always sends exactly one.
        long[] seqs = new long[1];
        seqs[0] = seq;
        request.seqs = seqs;
        PacketData data = KwaiSignalManager.getInstance().sendSync(packetData.getCommand(),
                MessageDeleteRequest.toByteArray(request));
        return data;
    }


    /**
     * Sends the channel ids in one heartbeat request and blocks until the reply.
     */
    public static PacketData sendChannelHeartbeat(String[] channelIds) {
        ChannelHeartbeatRequest request = new ChannelHeartbeatRequest();
        request.channelIds = channelIds;
        return KwaiSignalManager.getInstance().sendSync("Channel.Heartbeat",
                ChannelHeartbeatRequest.toByteArray(request));
    }

    /**
     * Looks up group information for the given user ids with a 10 second timeout; any exception,
     * including a null list, is turned into a packet with error code 1004 and the exception
     * message.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static PacketData getUserGroup(@Size(min = 1) List<String> userIds) {
        PacketData packetData;
        try {
            UserGroupRequest request = new UserGroupRequest();
            request.userIds = userIds.toArray(new String[0]);

            packetData = KwaiSignalManager.getInstance().sendSync("Group.UserGroupGet",
                    UserGroupRequest.toByteArray(request), 10 * 1000);
        } catch (Exception e) {
            packetData = new PacketData();
            packetData.setErrorCode(1004);
            packetData.setErrorMsg(e.getMessage());
        }
        return packetData;
    }

    /**
     * Returns null without sending when there is no network connection; otherwise it sends the
     * config type and returns the synchronous reply.
     */
    public static PacketData getClientConfig(int key) {
        PacketData packetData = null;
        if (!NetworkUtils.isConnected(GlobalContext.getContext())) {
            return null;
        }
        ClientConfigRequest clientConfigRequest = new ClientConfigRequest();
        clientConfigRequest.configType = key;
        packetData = new PacketData();
        packetData.setCommand("Basic.ClientConfigGet");
        packetData.setData(MessageNano.toByteArray(clientConfigRequest));
        packetData = KwaiSignalManager.getInstance().sendSync(packetData.getCommand(),
                packetData.getData());
        return packetData;
    }

    /**
     * Encodes a MessageDataObj into a ChatMessage and sends it synchronously with the command for
     * its target type; returns the reply, or null when the preconditions fail.
     */
    public static PacketData sendMessage(final MessageDataObj messageData, int targetType) {
        PacketData packetData = null;
        // The message must exist, have a non-empty target and a positive clientSeq, or nothing is
        // sent and null is returned.
        if (messageData != null && !TextUtils.isEmpty(messageData.getTarget()) && messageData.getClientSeq() > 0) {
            packetData = new PacketData();
            ChatMessage message = new ChatMessage();
            message.clientSeq = messageData.getClientSeq();
            message.contentType = messageData.getContentType();

            // Type 0 sends to an AppTarget uid parsed from the target; types 4 and 5 put the
            // target in groupTarget and differ only in command name.
            switch (targetType) {
                case 0:
                    packetData.setCommand("Message.Send");
                    AppTarget sendTarget = new AppTarget();
                    sendTarget.appId = KwaiSignalManager.getInstance().getClientAppInfo()
                            .getAppId();
                    sendTarget.uid = Long.parseLong(messageData.getTarget());
                    message.receiver = sendTarget;
                    break;
                case 4:
                    packetData.setCommand("Message.Group.Send");
                    message.groupTarget = messageData.getTarget();
                    break;
                case 5:
                    packetData.setCommand("Message.Channel.Send");
                    message.groupTarget = messageData.getTarget();
                    break;
            }
            // The sender id is parsed as a long, so a null or non-numeric sender id throws.
            AppTarget senderTarget = new AppTarget();
            senderTarget.appId = KwaiSignalManager.getInstance().getClientAppInfo()
                    .getAppId();
            senderTarget.uid = Long.parseLong(messageData.getSenderId());
            message.sender = senderTarget;

            // Reminders are copied index by index with an empty summary, so the server array has
            // the same length and order as the local list.
            if (messageData.getRemindContainer() != null && messageData.getRemindContainer().reminders != null) {
                RemindContainer remindContainer = new RemindContainer();
                remindContainer.summary = "";
                remindContainer.bodies = new RemindBody[messageData.getRemindContainer().reminders.size()];

                for (int i = 0; i < remindContainer.bodies.length; i++) {
                    RemindBody body = new RemindBody();
                    KwaiRemindBody uiBody = messageData.getRemindContainer().reminders.get(i);
                    // A null local reminder still yields a default RemindBody at its index, which
                    // keeps later entries at their positions.
                    if (uiBody != null) {
                        body.type = uiBody.type;
                        // A target id that is empty or not all digits is sent as 0; example: "12a"
                        // becomes 0 and "123" becomes 123.
                        body.targetId = TextUtils.isEmpty(uiBody.targetId)
                                || !TextUtils.isDigitsOnly(uiBody.targetId) ? 0 : Long.valueOf(uiBody.targetId);
                        body.startIndex = uiBody.startIndex;
                        body.length = uiBody.length;
                    }

                    remindContainer.bodies[i] = body;
                }
                message.remindContainer = remindContainer;
            }
            if (!TextUtils.isEmpty(messageData.getSummary())) {
                message.text = messageData.getSummary();
            }

            // Payload and extra data are copied into new arrays before encoding, so the
            // ChatMessage does not share the caller's buffers.
            if (messageData.getPayload() != null) {

                byte[] payload = new byte[messageData.getPayload().length];

                System.arraycopy(messageData.getPayload(), 0, payload, 0, messageData.getPayload
                        ().length);
                message.payload = payload;
            }

            if (messageData.getExtraData() != null) {
                byte[] extra = new byte[messageData.getExtraData().length];
                System.arraycopy(messageData.getExtraData(), 0, extra, 0, messageData.getExtraData()
                        .length);
                message.extraData = extra;
            }
            message.extFlags = messageData.getExtFlags();
            // sendFlag is true only when the stored flag is exactly 1; any other value sends
            // false.
            message.sendFlag = messageData.getSendFlag() == 1 ? true : false;
            packetData.setData(ChatMessage.toByteArray(message));
            Logger.verbose("sendKwaiMessageWithResponse clientSeq=" + messageData.getClientSeq()
                    + ", target=" + messageData.getTarget() + ", targetType=" + targetType);
            packetData = KwaiSignalManager.getInstance().sendSync(packetData.getCommand(),
                    packetData.getData());
        }

        return packetData;
    }

    /**
     * Synchronously pulls up to 10 messages newer than minSeq for the target; the command and
     * addressing follow the same type 0/4/5 rules as sendMessage.
     */
    public static PacketData pullNewMessages(long minSeq, final String target, int targetType) {
        PacketData packetData = new PacketData();
        switch (targetType) {
            case 0:
                packetData.setCommand("Message.PullNew");
                break;
            case 4:
                packetData.setCommand("Message.Group.PullNew");
                break;
            case 5:
                packetData.setCommand("Message.Channel.PullNew");
                break;
            default:
                break;
        }
        PullNewRequest request = new PullNewRequest();
        switch (targetType) {
            case 0:
                AppTarget sendTarget = new AppTarget();
                sendTarget.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
                sendTarget.uid = Long.parseLong(target);
                request.appTarget = sendTarget;
                break;
            case 4:
                request.target = target;
                break;
            case 5:
                request.target = target;
                break;
            default:
                break;
        }

        // A negative minSeq is sent as 0; example: -1 becomes 0 and 7 stays 7.
        long requestMinSeq = minSeq >= 0 ? minSeq : 0;
        request.count = 10;
        request.minSeq = requestMinSeq;
        packetData.setData(PullNewRequest.toByteArray(request));
        Logger.verbose("sendPullNewWithResponse minSeq=" + minSeq + ", target=" + target + ", targetType=" + targetType
                + ", count=10");
        PacketData thePacket = KwaiSignalManager.getInstance().sendSync(packetData.getCommand(), packetData.getData());

        return thePacket;
    }

    /**
     * Fire-and-forget history pull: the reply is not returned here but arrives as a PullOld packet
     * that processPullOldMsg decodes and inserts.
     */
    public static void pullOldMessagesAsync(long maxSeq, int count, final String target, int targetType) {
        PacketData packetData = new PacketData();
        switch (targetType) {
            case 0:
                packetData.setCommand("Message.PullOld");
                break;
            case 4:
                packetData.setCommand("Message.Group.PullOld");
                break;
            case 5:
                packetData.setCommand("Message.Channel.PullOld");
                break;
            default:
                break;
        }
        // An empty target is only logged; the request is still built and, with a positive maxSeq,
        // still sent.
        if (TextUtils.isEmpty(target)) {
            Logger.error("target is empty");
        }
        // minSeq -1 is passed to buildSyncRequest, so the range is set by maxSeq and count alone.
        SyncRequest request = MessageUtils.buildSyncRequest(-1L, maxSeq, count, target,
                targetType);

        packetData.setData(SyncRequest.toByteArray(request));
        Logger.verbose("sendPullOld maxSeq=" + maxSeq + ", minSeq=-1" + ", count=" + count
                + ", target=" + target + ", targetType=" + targetType);

        // Nothing is sent when maxSeq is 0 or less; the true argument is passed through to
        // sendAsync.
        if (maxSeq > 0) {
            KwaiSignalManager.getInstance().sendAsync(packetData.getCommand(), packetData.getData(), true);
        } else {
            Logger.error("maxSeq value must > 0");
        }
    }

    /**
     * Synchronous counterpart of pullOldMessagesAsync that returns the server reply, or a local
     * packet with error code 1004 when the input is rejected.
     */
    public static PacketData pullOldMessages(long minSeq, long maxSeq, int count, @NonNull final String target,
                                             int targetType) {
        PacketData thePacket = null;

        PacketData packetData = new PacketData();

        switch (targetType) {
            case 0:
                packetData.setCommand("Message.PullOld");
                break;
            case 4:
                packetData.setCommand("Message.Group.PullOld");
                break;
            case 5:
                packetData.setCommand("Message.Channel.PullOld");
                break;
            default:
                break;
        }
        // An empty target is rejected before the request is built, so nothing is sent.
        if (TextUtils.isEmpty(target)) {
            thePacket = new PacketData();
            thePacket.setErrorCode(1004);
            thePacket.setErrorMsg("target is empty");
            return thePacket;
        }
        SyncRequest request = MessageUtils.buildSyncRequest(minSeq, maxSeq, count, target,
                targetType);
        packetData.setData(SyncRequest.toByteArray(request));
        Logger.verbose("sendPullOldWithResponse maxSeq=" + maxSeq + ", minSeq=" + minSeq
                + ", target=" + target + ", targetType=" + targetType + ", count=" + count);

        // A maxSeq of 0 or less is rejected with a 1004 packet whose message names the chosen
        // command.
        if (maxSeq > 0) {
            thePacket = KwaiSignalManager.getInstance().sendSync(packetData.getCommand(), packetData.getData());
        } else {
            thePacket = new PacketData();
            thePacket.setErrorCode(1004);
            thePacket.setErrorMsg("command is " + packetData.getCommand() + "param maxSeq must >0");
        }


        return thePacket;
    }


    /**
     * 拉历史消息
     *
     * @param maxSeq     消息seq
     * @param minSeq     消息seq
     * @param count      拉取条数
     * @param target     session id
     * @param targetType session type
     */
    public final void autoPullOldMessages(final long maxSeq, final long minSeq, final String target, final int targetType,
                                          final int count) {
        // The gap is the seq distance minus count, where count is 1 from a push (the pushed
        // message is already present) and 0 from a session list; a gap of 0 or less pulls nothing.
        long intervalCount = (maxSeq - minSeq) - count;
        if (intervalCount > 0) {
            // The pull ends at maxSeq minus count and asks for at most 20 messages; example:
            // maxSeq 40, minSeq 5, count 0 gives a gap of 35, so 20 messages ending at seq 40 are
            // requested, and the rest is not pulled here.
            final long pullSeq = maxSeq - count;
            final long finalIntervalCount = intervalCount;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger.verbose("start auto pull old intervalCount=" + finalIntervalCount);
                    pullOldMessagesAsync(pullSeq,
                            finalIntervalCount > 20 ? 20 : (int) finalIntervalCount,
                            target, targetType);
                }
            });

        }
    }


    /**
     * 获取消息已读未读等count数量
     *
     * @param receiptTarget Target
     * @param seqs          seq数组
     */
    public static PacketData getReceiptCount(@NonNull ReceiptTarget receiptTarget,
                                             @NonNull List<Long> seqs) {
        // Returns null for a null seq list, and also for an unsupported targetType, without
        // sending anything.
        if (seqs == null) {
            return null;
        }
        ReceiptCountRequest request = new ReceiptCountRequest();
        request.target = receiptTarget;

        // The boxed seqs are copied into a primitive array in list order; a null element throws
        // NullPointerException during unboxing.
        long[] longs = new long[seqs.size()];

        for (int i = 0; i < longs.length; ++i) {
            longs[i] = seqs.get(i);
        }
        request.seqs = longs;
        String commond = "";
        // The command is chosen by the receipt target's type: 0 uses "Message.ReceiptCount", 4
        // "Message.Group.ReceiptCount" and 5 "Message.CHANNEL.ReceiptCount", and the reply is
        // returned synchronously.
        switch (receiptTarget.targetType) {
            case 0:
                commond = "Message.ReceiptCount";
                break;
            case 4:
                commond = "Message.Group.ReceiptCount";
                break;
            case 5:
                commond = "Message.CHANNEL.ReceiptCount";
                break;
            default:
                return null;
        }
        return KwaiSignalManager.getInstance().sendSync(commond, MessageNano.toByteArray(request));
    }
}
