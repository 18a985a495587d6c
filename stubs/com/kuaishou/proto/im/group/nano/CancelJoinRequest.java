// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.CancelJoinRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class CancelJoinRequest extends FieldsNano {
    private static volatile CancelJoinRequest[] empty;
    public String groupId = "";
    public long requestId;
    public static CancelJoinRequest[] emptyArray() {
        if (empty == null) empty = new CancelJoinRequest[0];
        return empty;
    }
    public static CancelJoinRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new CancelJoinRequest(), data);
    }
}
