// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.JoinRequestDetailResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class JoinRequestDetailResponse extends FieldsNano {
    private static volatile JoinRequestDetailResponse[] empty;
    public static JoinRequestDetailResponse[] emptyArray() {
        if (empty == null) empty = new JoinRequestDetailResponse[0];
        return empty;
    }
    public static JoinRequestDetailResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new JoinRequestDetailResponse(), data);
    }
}
