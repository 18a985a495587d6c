// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.GroupMemberInfoResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupMemberInfoResponse extends FieldsNano {
    private static volatile GroupMemberInfoResponse[] empty;
    public static GroupMemberInfoResponse[] emptyArray() {
        if (empty == null) empty = new GroupMemberInfoResponse[0];
        return empty;
    }
    public static GroupMemberInfoResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupMemberInfoResponse(), data);
    }
}
