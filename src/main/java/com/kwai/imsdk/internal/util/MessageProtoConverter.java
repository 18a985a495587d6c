package com.kwai.imsdk.internal.util;

import com.kuaishou.protobuf.im.message.ChatMessage;
import com.kwai.imsdk.internal.dataobj.MessageData;
import com.kwai.imsdk.msg.BaseMsg;

/**
 * Keys of a message that stay the same between its stored row and its message object.
 */
public final class MessageProtoConverter {
    private MessageProtoConverter() {
    }

    /** Conversation and client seq, e.g. "0_42_1001". */
    public static String getMessageKey(MessageData data) {
        return data.getTargetType() + "_" + data.getTarget() + "_" + data.getClientSeq();
    }

    public static String getUploadKey(MessageData data) {
        return getMessageKey(data);
    }

    /** Snapshot of a message object: its seqs, type, text and content bytes. */
    public static ChatMessage buildFromMsg(BaseMsg msg) {
        ChatMessage m = buildFromMessageData(msg, msg.getTargetType());
        m.text = msg.getText() == null ? "" : msg.getText();
        if (msg.getContentBytes() != null) m.payload = msg.getContentBytes();
        return m;
    }

    /** Snapshot of a stored message: its seqs and type. */
    public static ChatMessage buildFromMessageData(MessageData data, int targetType) {
        ChatMessage m = new ChatMessage();
        m.seq = data.getSeq();
        m.clientSeq = data.getClientSeq();
        m.contentType = data.getMsgType();
        return m;
    }
}
