// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.group.nano.GroupJoinRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupJoinRequest extends FieldsNano {
    private static volatile GroupJoinRequest[] empty;
    public static GroupJoinRequest[] emptyArray() {
        if (empty == null) empty = new GroupJoinRequest[0];
        return empty;
    }
    public static GroupJoinRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupJoinRequest(), data);
    }
}
