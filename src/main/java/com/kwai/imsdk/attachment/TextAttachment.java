/*
 * Text message backed by a TextMessage proto, which supplies its summary.
 */
package com.kwai.imsdk.attachment;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.proto.im.message.TextMessage;
import com.kwai.chat.components.utils.UrlCodec;
import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

public class TextAttachment extends BaseAttachment {

    private TextMessage textProto;

    public TextAttachment(MsgContentInfo contentInfo) {
        super(contentInfo);
    }

    /**
     * Builds an outgoing text. The text is stored URL-encoded by UrlCodec and serialized into
     * extraBytes, and rawBytes is cleared.
     */
    public TextAttachment(int category, String key, String text) {
        super(category, key);
        this.type = 0;
        this.rawBytes = null;

        textProto = new TextMessage();
        textProto.text = UrlCodec.encode(text);
        setExtraBytes(MessageNano.toByteArray(textProto));
    }

    @Override
    public String getSummary() {
        // Returns an empty string until the local constructor or decode sets textProto, because
        // the content-info constructor does not decode.
        return textProto != null ? textProto.text : "";
    }

    @Override
    public final void decode(byte[] data) {
        try {
            textProto = TextMessage.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
    }
}
