// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.DestroyGroupRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class DestroyGroupRequest extends FieldsNano {
    private static volatile DestroyGroupRequest[] empty;
    public String groupId = "";
    public static DestroyGroupRequest[] emptyArray() {
        if (empty == null) empty = new DestroyGroupRequest[0];
        return empty;
    }
    public static DestroyGroupRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new DestroyGroupRequest(), data);
    }
}
