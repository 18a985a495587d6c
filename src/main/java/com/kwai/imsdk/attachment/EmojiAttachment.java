/*
 * Emoji message whose summary comes from a parsed EmojiMessage payload. The constructor decodes
 * the content bytes at once, so contentInfo must not be null.
 */
package com.kwai.imsdk.attachment;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.proto.common.message.emotion.EmojiMessage;
import com.kwai.chat.log.Logger;
import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

public final class EmojiAttachment extends BaseAttachment {

    private EmojiMessage emojiProto;

    public EmojiAttachment(MsgContentInfo contentInfo) {
        super(contentInfo);
        decode(contentInfo.getContent());
    }

    @Override
    public final String getSummary() {
        // Returns an empty string when the payload could not be parsed.
        return emojiProto != null ? emojiProto.summary : "";
    }

    @Override
    public final void decode(byte[] data) {
        try {
            emojiProto = EmojiMessage.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            Logger.logThrowable(e);
        }
    }
}
