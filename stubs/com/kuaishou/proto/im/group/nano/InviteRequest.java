// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.InviteRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class InviteRequest extends FieldsNano {
    private static volatile InviteRequest[] empty;
    public String groupId = "";
    public com.kuaishou.proto.basic.nano.UserIdentity[] invitees = com.kuaishou.proto.basic.nano.UserIdentity.emptyArray();
    public String reason = "";
    public static InviteRequest[] emptyArray() {
        if (empty == null) empty = new InviteRequest[0];
        return empty;
    }
    public static InviteRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new InviteRequest(), data);
    }
}
