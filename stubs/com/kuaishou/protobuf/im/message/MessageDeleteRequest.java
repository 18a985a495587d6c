// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.MessageDeleteRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class MessageDeleteRequest extends FieldsNano {
    private static volatile MessageDeleteRequest[] empty;
    public long[] seqs = WireFormatNano.EMPTY_LONG_ARRAY;
    public String target = "";
    public int targetType;
    public int uid;
    public static MessageDeleteRequest[] emptyArray() {
        if (empty == null) empty = new MessageDeleteRequest[0];
        return empty;
    }
    public static MessageDeleteRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new MessageDeleteRequest(), data);
    }
}
