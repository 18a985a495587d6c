package com.kwai.imsdk.internal.util;

import com.kwai.imsdk.internal.dataobj.MessageData;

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
}
