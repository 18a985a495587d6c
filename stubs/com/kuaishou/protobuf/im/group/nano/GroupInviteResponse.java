// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.group.nano.GroupInviteResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupInviteResponse extends FieldsNano {
    private static volatile GroupInviteResponse[] empty;
    public int inviteStatus;
    public static GroupInviteResponse[] emptyArray() {
        if (empty == null) empty = new GroupInviteResponse[0];
        return empty;
    }
    public static GroupInviteResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupInviteResponse(), data);
    }
}
