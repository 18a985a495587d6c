// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.AckJoinResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class AckJoinResponse extends FieldsNano {
    private static volatile AckJoinResponse[] empty;
    public static AckJoinResponse[] emptyArray() {
        if (empty == null) empty = new AckJoinResponse[0];
        return empty;
    }
    public static AckJoinResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new AckJoinResponse(), data);
    }
}
