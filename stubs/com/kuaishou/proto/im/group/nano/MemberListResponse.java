// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.MemberListResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class MemberListResponse extends FieldsNano {
    private static volatile MemberListResponse[] empty;
    public static MemberListResponse[] emptyArray() {
        if (empty == null) empty = new MemberListResponse[0];
        return empty;
    }
    public static MemberListResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new MemberListResponse(), data);
    }
}
