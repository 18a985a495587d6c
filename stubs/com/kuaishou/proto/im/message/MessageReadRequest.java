// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.MessageReadRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class MessageReadRequest extends FieldsNano {
    private static volatile MessageReadRequest[] empty;
    public long readSeq;
    public String targetId = "";
    public int targetType;
    public com.kuaishou.proto.im.basic.AppUserId user;
    public static MessageReadRequest[] emptyArray() {
        if (empty == null) empty = new MessageReadRequest[0];
        return empty;
    }
    public static MessageReadRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new MessageReadRequest(), data);
    }
}
