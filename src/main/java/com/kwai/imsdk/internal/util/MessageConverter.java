package com.kwai.imsdk.internal.util;

import com.kuaishou.proto.CommonProto;
import com.kuaishou.proto.MessageProto.PullMessage;
import com.kuaishou.proto.im.message.SendMessageRequest;
import com.kwai.imsdk.internal.DefaultMessageConverter;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.internal.KwaiIMManager;
import com.kwai.imsdk.msg.BaseMsg;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Turns messages into their wire form and back, and orders them for display.
 */
public final class MessageConverter {
    /** Display order: by seq, then client seq. */
    public static final Comparator<BaseMsg> ORDER_COMPARATOR = MessageListUtils.SEQ_COMPARATOR;

    private static final DefaultMessageConverter CONVERTER = new DefaultMessageConverter();

    private MessageConverter() {
    }

    /** The messages that are shown: SDK-internal message types are left out. */
    public static List<BaseMsg> toDisplayMessages(String subBiz, List<BaseMsg> messages) {
        List<BaseMsg> shown = new ArrayList<>();
        if (messages == null) return shown;
        for (BaseMsg message : messages) {
            if (message != null && !com.kwai.imsdk.internal.constants.KwaiConstants.isInvisibleMsgType(message.getMsgType())) {
                shown.add(message);
            }
        }
        return shown;
    }

    /** The send request of a message: its content, type and client seq, to its target. */
    public static SendMessageRequest toProto(BaseMsg message, int targetType) {
        PullMessage wire = new PullMessage();
        wire.clientSeq = message.getClientSeq();
        wire.contentType = message.getMsgType();
        wire.content = message.getContentBytes() != null ? message.getContentBytes() : new byte[0];
        wire.to = user(message.getTarget());
        wire.from = user(KwaiIMManager.getInstance().getUid());
        SendMessageRequest request = new SendMessageRequest();
        request.message = wire;
        request.targetType = targetType;
        return request;
    }

    /** The latest message of a synced session, in the session's conversation. */
    public static BaseMsg toMessageResult(String subBiz, PullMessage wire, String target, int targetType) {
        return fromProto(wire, target, targetType);
    }

    /** A message at or below the conversation's read seq is read (read status 0). */
    public static void applyReadSeq(long readSeq, BaseMsg message) {
        if (message.getSeq() <= readSeq) {
            message.setReadStatus(0);
        }
    }

    /** A message pulled from the server, in the conversation it was pulled for. */
    public static BaseMsg fromProto(PullMessage wire, String target, int targetType) {
        ContentValues cv = new ContentValues();
        cv.put("sender", wire.from != null ? String.valueOf(wire.from.uid) : "");
        cv.put("seq", wire.seqId);
        cv.put("clientSeq", wire.clientSeq);
        cv.put("msgType", wire.contentType);
        cv.put("readStatus", wire.readState);
        cv.put("outboundStatus", 1);
        cv.put("contentBytes", wire.content);
        cv.put("extra", wire.extraBytes);
        cv.put("targetType", targetType);
        cv.put("target", target);
        cv.put("sentTime", wire.createdTime);
        cv.put("localSortSeq", wire.seqId);
        BaseMsg message = CONVERTER.convertToMessage(new MessageDataObj(cv));
        if (message.getContentBytes() != null) {
            message.handleContent(message.getContentBytes());
        }
        return message;
    }

    private static CommonProto.AppUser user(String uid) {
        CommonProto.AppUser user = new CommonProto.AppUser();
        try {
            user.uid = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            user.uid = 0;
        }
        return user;
    }
}
