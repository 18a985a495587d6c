// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.CreateGroupResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class CreateGroupResponse extends FieldsNano {
    private static volatile CreateGroupResponse[] empty;
    public String groupId = "";
    public com.kuaishou.proto.im.group.GroupRpc.GroupInfo groupInfo;
    public com.kuaishou.proto.im.group.GroupRpc.MemberInfo[] members = com.kuaishou.proto.im.group.GroupRpc.MemberInfo.emptyArray();
    public static CreateGroupResponse[] emptyArray() {
        if (empty == null) empty = new CreateGroupResponse[0];
        return empty;
    }
    public static CreateGroupResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new CreateGroupResponse(), data);
    }
}
