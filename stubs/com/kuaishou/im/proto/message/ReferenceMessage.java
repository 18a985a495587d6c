// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.im.proto.message.ReferenceMessage
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.im.proto.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ReferenceMessage extends FieldsNano {
    private static volatile ReferenceMessage[] empty;
    public String referencedMessage = "";
    public String replyContent = "";
    public static ReferenceMessage[] emptyArray() {
        if (empty == null) empty = new ReferenceMessage[0];
        return empty;
    }
    public static ReferenceMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReferenceMessage(), data);
    }
}
