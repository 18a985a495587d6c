/*
 * Parses pulled message batches from protobuf bytes into MessageDataObj records, keeps the ones
 * that qualify, and stores them with MessageBiz.insertMessagesWithFlag. Both pull handlers send
 * every entry through convertToMessage, which maps sender, target, sort time, mentions, seq range
 * and flags. The handlers catch and log parse and runtime errors instead of throwing. The other
 * helpers build a SyncRequest for a seq window and set a message's read state from a read-up-to
 * sort time.
 */
package com.kwai.imsdk.internal.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.proto.CommonProto;
import com.kuaishou.proto.MessageProto.Mention;
import com.kuaishou.proto.MessageProto.PullMessage;
import com.kuaishou.proto.MessageProto.PullNewResponse;
import com.kuaishou.proto.MessageProto.PullOldResponse;
import com.kuaishou.proto.MessageProto.SyncRequest;
import com.kuaishou.proto.Messages;
import com.kwai.chat.log.Logger;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.internal.biz.MessageBiz;
import com.kwai.imsdk.internal.data.ConversationPage;
import com.kwai.imsdk.internal.data.SeqRange;
import com.kwai.imsdk.internal.dataobj.KwaiRemindBody;
import com.kwai.imsdk.internal.dataobj.KwaiReminder;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.internal.util2.ImStatusUtils;

import java.util.ArrayList;
import java.util.List;

public final class MessageUtils {
    /**
     * Returns a page whose first value is 1 once a kept tracked message has seq id 0, meaning the
     * oldest message was reached. The list is null when nothing was kept or parsing failed. The
     * flag is passed through to insertMessagesWithFlag.
     */
    public static ConversationPage processPullOldResponse(byte[] data, String target, int targetType, boolean flag) {
        ArrayList<MessageDataObj> result = null;
        Logger.verbose("KwaiMessageUtils processPullOldResponse target=" + target + ", targetType=" + targetType);
        int reachedFirst = 0;
        try {
            PullMessage[] pullMessages = PullOldResponse.parseFrom(data).messages;
            ArrayList<MessageDataObj> messages = new ArrayList<>();
            if (pullMessages != null && pullMessages.length > 0) {
                for (int index = 0; index < pullMessages.length; index++) {
                    MessageDataObj message = convertToMessage(pullMessages[index], target, targetType);
                    if (message != null) {
                        // Success-status messages are kept only when their extra is tracked and
                        // not muted. All other statuses are always kept.
                        if (ImStatusUtils.isSuccess(message.getStatus())) {
                            if (message.getExtra() != null && message.getExtra().isTracked()) {
                                if (!message.getExtra().isMuted()) {
                                    messages.add(message);
                                }
                                // A muted tracked message is dropped but can still set
                                // reachedFirst.
                                if (message.getExtra().getSeqId() == 0) {
                                    reachedFirst = 1;
                                }
                            }
                        } else {
                            messages.add(message);
                        }
                        // Runs for every converted message, kept or not, and overrides the read
                        // state that convertToMessage copied from the server.
                        message.setReadState(0);
                        message.setSyncState(0);
                        if (pullMessages[index] != null) {
                            Logger.warnTagged("pullOldMsgResponse of:[" + index + "]", "seqId:" + pullMessages[index].seqId + ", contentType:" + pullMessages[index].contentType);
                        }
                    }
                }
            }
            if (!messages.isEmpty()) {
                // Nothing is written to storage when no message qualified.
                MessageBiz.insertMessagesWithFlag(messages, flag);
                result = messages;
            }
        } catch (InvalidProtocolBufferNanoException e) {
            Logger.logThrowable(e);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return new ConversationPage(reachedFirst != 0 ? 1 : 0, result);
    }

    /**
     * Follows the same filtering as processPullOldResponse but has no first-message tracking. It
     * keeps the server read state and always inserts with flag false. Returns null when nothing
     * qualified or parsing failed.
     */
    public static List<MessageDataObj> processPullNewResponse(byte[] data, String target, int targetType) {
        Logger.verbose("KwaiMessageUtils processPullNewResponse target=" + target + ", targetType=" + targetType);
        try {
            PullMessage[] pullMessages = PullNewResponse.parseFrom(data).messages;
            ArrayList<MessageDataObj> messages = new ArrayList<>();
            if (pullMessages != null && pullMessages.length > 0) {
                for (int index = 0; index < pullMessages.length; index++) {
                    MessageDataObj message = convertToMessage(pullMessages[index], target, targetType);
                    if (message != null) {
                        if (ImStatusUtils.isSuccess(message.getStatus())) {
                            if (message.getExtra() != null && message.getExtra().isTracked() && !message.getExtra().isMuted()) {
                                messages.add(message);
                            }
                        } else {
                            messages.add(message);
                        }
                        message.setSyncState(0);
                    }
                }
            }
            if (!messages.isEmpty()) {
                MessageBiz.insertMessagesWithFlag(messages, false);
                return messages;
            }
        } catch (InvalidProtocolBufferNanoException e) {
            Logger.logThrowable(e);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return null;
    }

    /**
     * A null message is ignored. If there is no signed-in user id, or the sender is someone else,
     * the message is read (0) when its sort time is at or below readSortTime and unread (1)
     * otherwise. Example: readSortTime 100 gives 0 for sort time 100 and 1 for 101. Own messages
     * are always 0.
     */
    public static void updateReadStatus(long readSortTime, MessageDataObj messageDataObj) {
        if (messageDataObj != null) {
            if (KwaiSignalManager.getInstance().getClientUserInfo() == null || KwaiSignalManager.getInstance().getClientUserInfo().getUserId() == null || !KwaiSignalManager.getInstance().getClientUserInfo().getUserId().equals(messageDataObj.getSenderId())) {
                if (messageDataObj.getSortTime() <= readSortTime) {
                    messageDataObj.setReadState(0);
                } else {
                    messageDataObj.setReadState(1);
                }
            } else {
                messageDataObj.setReadState(0);
            }
        }
    }

    /**
     * targetType only chooses how the peer is encoded. requestTargetType is what goes into the
     * request's targetType field.
     */
    public static final SyncRequest buildSyncRequest(long seqFrom, long seqTo, int requestTargetType, @NonNull String target, int targetType) {
        SyncRequest syncRequest = new SyncRequest();
        if (targetType == 0) {
            CommonProto.AppUser appUser = new CommonProto.AppUser();
            appUser.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
            // Long.parseLong throws NumberFormatException when a type-0 target is not numeric.
            appUser.uid = Long.parseLong(target);
            syncRequest.appUser = appUser;
        } else if (targetType == 5 || targetType == 4) {
            // Target types other than 0, 4 and 5 leave both the user and the target unset.
            syncRequest.target = target;
        }
        // A seqFrom of -1 or lower leaves the request field at its proto default.
        if (seqFrom > -1) {
            syncRequest.seqFrom = seqFrom;
        }
        syncRequest.targetType = requestTargetType;
        syncRequest.seqTo = seqTo;
        return syncRequest;
    }

    /**
     * Returns null for a null entry. Otherwise it builds a message with a fresh id from
     * MessageBiz.getNewId.
     */
    public static final MessageDataObj convertToMessage(PullMessage pullMessage, String target, int targetType) {
        MessageDataObj messageDataObj = null;
        if (pullMessage != null) {
            MessageDataObj message = new MessageDataObj(MessageBiz.getNewId());
            if (targetType == 0) {
                CommonProto.AppUser fromUser = pullMessage.from;
                CommonProto.AppUser toUser = pullMessage.to;
                // The client user id is parsed only when from is present, because the || stops
                // after the null check. In both branches the sender comes from from.uid and the
                // target from to.uid whenever they exist.
                if (pullMessage.from == null || fromUser.uid == Long.parseLong(KwaiSignalManager.getInstance().getClientUserInfo().getUserId())) {
                    if (pullMessage.from != null) {
                        message.setSenderId(String.valueOf(fromUser.uid));
                    }
                    if (pullMessage.to != null) {
                        message.setTargetId(String.valueOf(toUser.uid));
                    }
                } else {
                    message.setSenderId(String.valueOf(fromUser.uid));
                    if (pullMessage.to != null) {
                        message.setTargetId(String.valueOf(toUser.uid));
                    }
                }
            } else if (targetType != 5) {
                if (targetType == 4) {
                    message.setSenderId(pullMessage.senderKey);
                    if (pullMessage.to != null) {
                        message.setTargetId(String.valueOf(pullMessage.to.uid));
                    }
                }
            } else {
                message.setSenderId(pullMessage.senderKey);
                if (pullMessage.to != null) {
                    message.setTargetId(String.valueOf(pullMessage.to.uid));
                }
            }
            message.setTargetType(targetType);
            message.setSeqId(pullMessage.seqId);
            message.setClientSeq(pullMessage.clientSeq);
            message.setServerTime(pullMessage.createdTime);
            message.setSortTime(0);
            message.setContentType(pullMessage.contentType);
            message.setReadState(0);
            message.setSortTime(pullMessage.sortTime);
            // The last of the three setSortTime calls wins, so the stored sort time equals the seq
            // id.
            message.setSortTime(pullMessage.seqId);
            message.setCategory(pullMessage.category);
            message.setSubType(pullMessage.subType);
            if (pullMessage.remind != null) {
                KwaiReminder kwaiReminder = new KwaiReminder();
                // Each mention becomes a remind body tied to this message's seq id.
                for (Mention mention : pullMessage.remind.mentions) {
                    KwaiRemindBody kwaiRemindBody = new KwaiRemindBody();
                    kwaiRemindBody.type = mention.type;
                    kwaiRemindBody.msgId = pullMessage.seqId;
                    kwaiRemindBody.targetId = String.valueOf(mention.targetUid);
                    kwaiRemindBody.startIndex = mention.startIndex;
                    kwaiRemindBody.length = mention.length;
                    kwaiReminder.remindBodies.add(kwaiRemindBody);
                }
                message.setReminder(kwaiReminder);
            }
            if (pullMessage.extraBytes != null) {
                message.setExtraBytes(pullMessage.extraBytes);
            }
            if (pullMessage.content != null) {
                message.setContent(pullMessage.content);
            }
            if (ImStatusUtils.isSuccess(message.getStatus())) {
                // For success status, a range parsed from the content is used first and is
                // replaced by the extra's range when an extra exists.
                message.setSeqRange(parseMessageExtra(pullMessage.content));
                if (message.getExtra() != null) {
                    message.setSeqRange(message.getExtra().getSeqRange());
                }
            } else if (ImStatusUtils.isInRange(message.getStatus())) {
                // Because sort time equals seq id, seq id 42 gives the range [42, 42].
                message.setSeqRange(new SeqRange(message.getSortTime(), message.getSortTime()));
            }
            if (ImStatusUtils.isSuccess(message.getStatus())) {
                message.setTargetId("-9527");
            }
            // Overrides the 0 set earlier with the server's read state.
            message.setReadState(pullMessage.readState);
            if (TextUtils.isEmpty(message.getSenderKey())) {
                // When there is no sender key, the target argument is used as the sender id.
                message.setSenderId(target);
            }
            if (pullMessage.hidden) {
                message.setVisible(0);
            } else {
                message.setVisible(1);
            }
            if (pullMessage.encrypted) {
                message.setEncrypted(1);
            } else {
                message.setEncrypted(0);
            }
            message.setSyncState(pullMessage.syncState);
            message.setNeedSync(pullMessage.needSync ? 1 : 0);
            messageDataObj = message;
        }
        return messageDataObj;
    }

    /**
     * Reads the bytes as an Int64Pair, using first as the minimum seq and second as the maximum.
     * Null input or a parse failure gives null.
     */
    private static SeqRange parseMessageExtra(byte[] data) {
        if (data != null) {
            try {
                Messages.Int64Pair pair = Messages.Int64Pair.parseFrom(data);
                if (pair != null) {
                    SeqRange seqRange = new SeqRange();
                    seqRange.minSeq = pair.first;
                    seqRange.maxSeq = pair.second;
                    return seqRange;
                }
                return null;
            } catch (InvalidProtocolBufferNanoException e) {
                Logger.logThrowable(e);
            }
        }
        return null;
    }
}
