// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.JoinGroupResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class JoinGroupResponse extends FieldsNano {
    private static volatile JoinGroupResponse[] empty;
    public int status;
    public static JoinGroupResponse[] emptyArray() {
        if (empty == null) empty = new JoinGroupResponse[0];
        return empty;
    }
    public static JoinGroupResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new JoinGroupResponse(), data);
    }
}
