// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.KickMembersRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class KickMembersRequest extends FieldsNano {
    private static volatile KickMembersRequest[] empty;
    public boolean ban;
    public String groupId = "";
    public com.kuaishou.proto.basic.nano.UserIdentity[] members = com.kuaishou.proto.basic.nano.UserIdentity.emptyArray();
    public static KickMembersRequest[] emptyArray() {
        if (empty == null) empty = new KickMembersRequest[0];
        return empty;
    }
    public static KickMembersRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new KickMembersRequest(), data);
    }
}
