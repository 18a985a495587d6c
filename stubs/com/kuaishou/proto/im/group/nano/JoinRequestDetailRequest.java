// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.JoinRequestDetailRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class JoinRequestDetailRequest extends FieldsNano {
    private static volatile JoinRequestDetailRequest[] empty;
    public String groupId = "";
    public long requestId;
    public static JoinRequestDetailRequest[] emptyArray() {
        if (empty == null) empty = new JoinRequestDetailRequest[0];
        return empty;
    }
    public static JoinRequestDetailRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new JoinRequestDetailRequest(), data);
    }
}
