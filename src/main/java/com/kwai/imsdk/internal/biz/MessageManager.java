package com.kwai.imsdk.internal.biz;

import android.util.Pair;

import com.kuaishou.proto.im.message.ConversationKey;
import com.kuaishou.proto.im.message.TargetInfo;
import com.kwai.chat.kwailink.data.PacketData;

/**
 * The message manager of one sub-business under the calls the message client makes:
 * internal.message.MessageManager does the work.
 */
public final class MessageManager {
    private final com.kwai.imsdk.internal.message.MessageManager manager;

    private MessageManager(String subBiz) {
        manager = com.kwai.imsdk.internal.message.MessageManager.getInstance(subBiz);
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

    private static ConversationKey key(TargetInfo targetInfo) {
        ConversationKey key = new ConversationKey();
        key.target = targetInfo.targetId;
        key.targetType = targetInfo.targetType;
        return key;
    }
}
