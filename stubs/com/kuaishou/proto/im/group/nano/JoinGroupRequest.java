// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.JoinGroupRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class JoinGroupRequest extends FieldsNano {
    private static volatile JoinGroupRequest[] empty;
    public String groupId = "";
    public com.kuaishou.proto.basic.nano.UserIdentity inviter;
    public int joinType;
    public String remark = "";
    public static JoinGroupRequest[] emptyArray() {
        if (empty == null) empty = new JoinGroupRequest[0];
        return empty;
    }
    public static JoinGroupRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new JoinGroupRequest(), data);
    }
}
