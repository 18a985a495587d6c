// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.JoinRequestListRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class JoinRequestListRequest extends FieldsNano {
    private static volatile JoinRequestListRequest[] empty;
    public int count;
    public String cursor = "";
    public String groupId = "";
    public static JoinRequestListRequest[] emptyArray() {
        if (empty == null) empty = new JoinRequestListRequest[0];
        return empty;
    }
    public static JoinRequestListRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new JoinRequestListRequest(), data);
    }
}
