// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.UserGroupListResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class UserGroupListResponse extends FieldsNano {
    private static volatile UserGroupListResponse[] empty;
    public com.kuaishou.proto.im.group.GroupRpc.UserGroup[] groups = com.kuaishou.proto.im.group.GroupRpc.UserGroup.emptyArray();
    public com.kuaishou.proto.basic.nano.SyncInfo syncCookie;
    public static UserGroupListResponse[] emptyArray() {
        if (empty == null) empty = new UserGroupListResponse[0];
        return empty;
    }
    public static UserGroupListResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new UserGroupListResponse(), data);
    }
}
