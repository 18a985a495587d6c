package com.kwai.imsdk.internal.biz;

import android.util.Pair;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.proto.im.message.BatchSendRequest;
import com.kuaishou.proto.im.message.ConversationKey;
import com.kuaishou.proto.im.message.SendMessageRequest;
import com.kuaishou.proto.im.message.TargetInfo;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.ConversationInfo;

import java.util.List;

/**
 * The message manager of one sub-business under the calls the message client makes:
 * internal.message.MessageManager does the work.
 */
public final class MessageManager {
    private final com.kwai.imsdk.internal.message.MessageManager manager;
    private final String subBiz;

    private MessageManager(String subBiz) {
        manager = com.kwai.imsdk.internal.message.MessageManager.getInstance(subBiz);
        this.subBiz = subBiz;
    }

    public static MessageManager get(String subBiz) {
        return new MessageManager(subBiz);
    }

    /** Marks the conversation read up to its max seq and tells the server. */
    public void clearUnreadCount(String target, int targetType, boolean notifyRefresh) {
        manager.markReadAndSendAck(target, targetType, false);
    }

    /** Pulls the messages with seqs between the two from the server into the store. */
    public void syncMessageRange(long minSeq, long maxSeq, int count, String target, int targetType) {
        manager.pullOldMessages(minSeq, maxSeq, count, target, targetType);
    }

    public Pair<Integer, String> syncConversations() {
        return manager.syncSessionList();
    }

    public boolean stickTop(TargetInfo targetInfo, boolean stickTop) {
        return manager.sendStickyOnTop(key(targetInfo), stickTop);
    }

    public boolean setMute(TargetInfo targetInfo, boolean mute) {
        return manager.setSessionMute(key(targetInfo), mute);
    }

    public PacketData searchBasic(String keyword) {
        return manager.searchBasic(keyword);
    }

    /** Sends the messages in one request under the account type. */
    public PacketData sendBatch(int accountType, SendMessageRequest[] messages) {
        BatchSendRequest request = new BatchSendRequest();
        request.accountType = accountType;
        request.messages = messages;
        return KwaiSignalManager.getInstance(subBiz).sendSync("Message.BatchSend", MessageNano.toByteArray(request));
    }

    public PacketData searchBasicInfos(String keyword, int infoType) {
        return manager.searchBasicWithMsg(keyword, infoType);
    }

    public PacketData searchFlat(List<String> keywords, List<String> msgTypes, List<String> targets, int targetType,
            Long beginTime, Long endTime, String source, int offset) {
        return manager.searchFlatMessage(keywords, msgTypes, targets, targetType, beginTime, endTime, source, offset);
    }

    public PacketData searchMessages(ConversationInfo conversation, String targetId, List<Integer> msgTypes,
            String keyword, int offset, long begin, long end, String source) {
        return manager.searchMessage(conversation, targetId, msgTypes, keyword, offset, begin, end, source);
    }

    private static ConversationKey key(TargetInfo targetInfo) {
        ConversationKey key = new ConversationKey();
        key.target = targetInfo.targetId;
        key.targetType = targetInfo.targetType;
        return key;
    }
}
