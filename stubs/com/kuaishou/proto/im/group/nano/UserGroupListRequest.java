// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.UserGroupListRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class UserGroupListRequest extends FieldsNano {
    private static volatile UserGroupListRequest[] empty;
    public com.kuaishou.proto.basic.nano.SyncInfo syncInfo;
    public static UserGroupListRequest[] emptyArray() {
        if (empty == null) empty = new UserGroupListRequest[0];
        return empty;
    }
    public static UserGroupListRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new UserGroupListRequest(), data);
    }
}
