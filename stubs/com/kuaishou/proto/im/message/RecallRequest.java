// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.RecallRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class RecallRequest extends FieldsNano {
    private static volatile RecallRequest[] empty;
    public long seq;
    public com.kuaishou.proto.im.message.TargetInfo target;
    public static RecallRequest[] emptyArray() {
        if (empty == null) empty = new RecallRequest[0];
        return empty;
    }
    public static RecallRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new RecallRequest(), data);
    }
}
