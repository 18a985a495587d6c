// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.OnlyAdminUpdateSetting
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class OnlyAdminUpdateSetting extends FieldsNano {
    private static volatile OnlyAdminUpdateSetting[] empty;
    public boolean updateBySupervisor;
    public static OnlyAdminUpdateSetting[] emptyArray() {
        if (empty == null) empty = new OnlyAdminUpdateSetting[0];
        return empty;
    }
    public static OnlyAdminUpdateSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new OnlyAdminUpdateSetting(), data);
    }
}
