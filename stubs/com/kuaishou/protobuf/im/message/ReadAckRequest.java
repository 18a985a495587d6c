// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.ReadAckRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ReadAckRequest extends FieldsNano {
    private static volatile ReadAckRequest[] empty;
    public com.kuaishou.protobuf.im.basic.AppTarget appTarget;
    public long readSeq;
    public String targetId = "";
    public int targetType;
    public static ReadAckRequest[] emptyArray() {
        if (empty == null) empty = new ReadAckRequest[0];
        return empty;
    }
    public static ReadAckRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReadAckRequest(), data);
    }
}
