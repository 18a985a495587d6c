// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.JoinPermissionSetting
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class JoinPermissionSetting extends FieldsNano {
    private static volatile JoinPermissionSetting[] empty;
    public int joinNeedPermissionType;
    public static JoinPermissionSetting[] emptyArray() {
        if (empty == null) empty = new JoinPermissionSetting[0];
        return empty;
    }
    public static JoinPermissionSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new JoinPermissionSetting(), data);
    }
}
