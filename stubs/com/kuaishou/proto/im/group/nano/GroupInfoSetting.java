// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.GroupInfoSetting
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class GroupInfoSetting extends FieldsNano {
    private static volatile GroupInfoSetting[] empty;
    public String avatar = "";
    public String description = "";
    public String extra = "";
    public String location = "";
    public String name = "";
    public int[] settingTypes = WireFormatNano.EMPTY_INT_ARRAY;
    public static GroupInfoSetting[] emptyArray() {
        if (empty == null) empty = new GroupInfoSetting[0];
        return empty;
    }
    public static GroupInfoSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupInfoSetting(), data);
    }
}
