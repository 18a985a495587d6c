// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.JoinRequestListResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class JoinRequestListResponse extends FieldsNano {
    private static volatile JoinRequestListResponse[] empty;
    public static JoinRequestListResponse[] emptyArray() {
        if (empty == null) empty = new JoinRequestListResponse[0];
        return empty;
    }
    public static JoinRequestListResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new JoinRequestListResponse(), data);
    }
}
