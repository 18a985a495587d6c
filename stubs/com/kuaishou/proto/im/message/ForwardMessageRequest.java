// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.ForwardMessageRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ForwardMessageRequest extends FieldsNano {
    private static volatile ForwardMessageRequest[] empty;
    public com.kuaishou.proto.im.message.ForwardMessageItem[] messages = com.kuaishou.proto.im.message.ForwardMessageItem.emptyArray();
    public static ForwardMessageRequest[] emptyArray() {
        if (empty == null) empty = new ForwardMessageRequest[0];
        return empty;
    }
    public static ForwardMessageRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ForwardMessageRequest(), data);
    }
}
