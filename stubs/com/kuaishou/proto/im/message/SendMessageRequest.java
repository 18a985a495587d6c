// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.SendMessageRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SendMessageRequest extends FieldsNano {
    private static volatile SendMessageRequest[] empty;
    public com.kuaishou.proto.MessageProto.PullMessage message;
    public int targetType;
    public static SendMessageRequest[] emptyArray() {
        if (empty == null) empty = new SendMessageRequest[0];
        return empty;
    }
    public static SendMessageRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SendMessageRequest(), data);
    }
}
