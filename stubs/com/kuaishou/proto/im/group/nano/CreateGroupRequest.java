// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.CreateGroupRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class CreateGroupRequest extends FieldsNano {
    private static volatile CreateGroupRequest[] empty;
    public String avatar = "";
    public String description = "";
    public String extra = "";
    public int groupType;
    public com.kuaishou.proto.im.group.nano.GroupLabelInfo[] labels = com.kuaishou.proto.im.group.nano.GroupLabelInfo.emptyArray();
    public String location = "";
    public com.kuaishou.proto.basic.nano.UserIdentity[] members = com.kuaishou.proto.basic.nano.UserIdentity.emptyArray();
    public String name = "";
    public String remark = "";
    public static CreateGroupRequest[] emptyArray() {
        if (empty == null) empty = new CreateGroupRequest[0];
        return empty;
    }
    public static CreateGroupRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new CreateGroupRequest(), data);
    }
}
