// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.im.proto.message.ReferenceMessage
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.im.proto.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;
import com.kuaishou.protobuf.im.message.ChatMessage;

public final class ReferenceMessage extends FieldsNano {
    private static volatile ReferenceMessage[] empty;
    /** Snapshot of the quoted message. */
    public ChatMessage referencedMessage;
    /** The reply itself: its content type and content bytes. */
    public ReplyContent replyContent;
    public static ReferenceMessage[] emptyArray() {
        if (empty == null) empty = new ReferenceMessage[0];
        return empty;
    }
    public static ReferenceMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReferenceMessage(), data);
    }

    public static final class ReplyContent extends FieldsNano {
        public int contentType;
        public byte[] content = WireFormatNano.EMPTY_BYTES;
    }
}
