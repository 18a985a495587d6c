// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.CleanSessionRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class CleanSessionRequest extends FieldsNano {
    private static volatile CleanSessionRequest[] empty;
    public com.kuaishou.proto.im.message.TargetInfo target;
    public static CleanSessionRequest[] emptyArray() {
        if (empty == null) empty = new CleanSessionRequest[0];
        return empty;
    }
    public static CleanSessionRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new CleanSessionRequest(), data);
    }
}
