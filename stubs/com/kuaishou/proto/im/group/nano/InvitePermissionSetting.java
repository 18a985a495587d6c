// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.InvitePermissionSetting
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class InvitePermissionSetting extends FieldsNano {
    private static volatile InvitePermissionSetting[] empty;
    public int invitePermissionType;
    public static InvitePermissionSetting[] emptyArray() {
        if (empty == null) empty = new InvitePermissionSetting[0];
        return empty;
    }
    public static InvitePermissionSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new InvitePermissionSetting(), data);
    }
}
