// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.GroupNameSetting
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupNameSetting extends FieldsNano {
    private static volatile GroupNameSetting[] empty;
    public String name = "";
    public static GroupNameSetting[] emptyArray() {
        if (empty == null) empty = new GroupNameSetting[0];
        return empty;
    }
    public static GroupNameSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupNameSetting(), data);
    }
}
