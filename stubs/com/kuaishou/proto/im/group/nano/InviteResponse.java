// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.InviteResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class InviteResponse extends FieldsNano {
    private static volatile InviteResponse[] empty;
    public static InviteResponse[] emptyArray() {
        if (empty == null) empty = new InviteResponse[0];
        return empty;
    }
    public static InviteResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new InviteResponse(), data);
    }
}
