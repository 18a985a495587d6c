// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.DestroyGroupResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class DestroyGroupResponse extends FieldsNano {
    private static volatile DestroyGroupResponse[] empty;
    public static DestroyGroupResponse[] emptyArray() {
        if (empty == null) empty = new DestroyGroupResponse[0];
        return empty;
    }
    public static DestroyGroupResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new DestroyGroupResponse(), data);
    }
}
