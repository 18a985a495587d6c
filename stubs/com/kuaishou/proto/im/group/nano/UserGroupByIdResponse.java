// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.UserGroupByIdResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class UserGroupByIdResponse extends FieldsNano {
    private static volatile UserGroupByIdResponse[] empty;
    public com.kuaishou.proto.im.group.GroupRpc.UserGroup[] groups = com.kuaishou.proto.im.group.GroupRpc.UserGroup.emptyArray();
    public static UserGroupByIdResponse[] emptyArray() {
        if (empty == null) empty = new UserGroupByIdResponse[0];
        return empty;
    }
    public static UserGroupByIdResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new UserGroupByIdResponse(), data);
    }
}
