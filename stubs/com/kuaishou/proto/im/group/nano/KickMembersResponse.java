// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.KickMembersResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class KickMembersResponse extends FieldsNano {
    private static volatile KickMembersResponse[] empty;
    public static KickMembersResponse[] emptyArray() {
        if (empty == null) empty = new KickMembersResponse[0];
        return empty;
    }
    public static KickMembersResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new KickMembersResponse(), data);
    }
}
