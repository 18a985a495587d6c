// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.UserGroupByIdRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class UserGroupByIdRequest extends FieldsNano {
    private static volatile UserGroupByIdRequest[] empty;
    public String[] groupIds = WireFormatNano.EMPTY_STRING_ARRAY;
    public static UserGroupByIdRequest[] emptyArray() {
        if (empty == null) empty = new UserGroupByIdRequest[0];
        return empty;
    }
    public static UserGroupByIdRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new UserGroupByIdRequest(), data);
    }
}
