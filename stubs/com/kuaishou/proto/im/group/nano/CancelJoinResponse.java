// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.CancelJoinResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class CancelJoinResponse extends FieldsNano {
    private static volatile CancelJoinResponse[] empty;
    public static CancelJoinResponse[] emptyArray() {
        if (empty == null) empty = new CancelJoinResponse[0];
        return empty;
    }
    public static CancelJoinResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new CancelJoinResponse(), data);
    }
}
