// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.group.nano.GroupMemberListResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupMemberListResponse extends FieldsNano {
    private static volatile GroupMemberListResponse[] empty;
    public String members = "";
    public static GroupMemberListResponse[] emptyArray() {
        if (empty == null) empty = new GroupMemberListResponse[0];
        return empty;
    }
    public static GroupMemberListResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupMemberListResponse(), data);
    }
}
