// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.service.group.nano.UserGroupRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.service.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class UserGroupRequest extends FieldsNano {
    private static volatile UserGroupRequest[] empty;
    public String[] userIds = WireFormatNano.EMPTY_STRING_ARRAY;
    public static UserGroupRequest[] emptyArray() {
        if (empty == null) empty = new UserGroupRequest[0];
        return empty;
    }
    public static UserGroupRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new UserGroupRequest(), data);
    }
}
