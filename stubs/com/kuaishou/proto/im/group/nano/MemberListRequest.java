// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.MemberListRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class MemberListRequest extends FieldsNano {
    private static volatile MemberListRequest[] empty;
    public String groupId = "";
    public com.kuaishou.proto.basic.nano.SyncInfo syncInfo;
    public static MemberListRequest[] emptyArray() {
        if (empty == null) empty = new MemberListRequest[0];
        return empty;
    }
    public static MemberListRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new MemberListRequest(), data);
    }
}
