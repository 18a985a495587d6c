// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.GroupMemberInfoRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupMemberInfoRequest extends FieldsNano {
    private static volatile GroupMemberInfoRequest[] empty;
    public String groupId = "";
    public com.kuaishou.proto.basic.nano.UserIdentity user;
    public static GroupMemberInfoRequest[] emptyArray() {
        if (empty == null) empty = new GroupMemberInfoRequest[0];
        return empty;
    }
    public static GroupMemberInfoRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupMemberInfoRequest(), data);
    }
}
