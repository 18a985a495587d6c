// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.RemindAllSetting
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class RemindAllSetting extends FieldsNano {
    private static volatile RemindAllSetting[] empty;
    public boolean allMembersBySupervisor;
    public static RemindAllSetting[] emptyArray() {
        if (empty == null) empty = new RemindAllSetting[0];
        return empty;
    }
    public static RemindAllSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new RemindAllSetting(), data);
    }
}
