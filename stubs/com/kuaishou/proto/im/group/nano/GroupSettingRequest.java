// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.GroupSettingRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupSettingRequest extends FieldsNano {
    private static volatile GroupSettingRequest[] empty;
    public String groupId = "";
    /** The one setting the request changes (a oneof): its message name and its encoded message. */
    public String settingType = "";
    public byte[] setting = new byte[0];
    public void setSetting(com.google.protobuf.nano.MessageNano value) {
        settingType = value.getClass().getSimpleName();
        setting = com.google.protobuf.nano.MessageNano.toByteArray(value);
    }
    public static GroupSettingRequest[] emptyArray() {
        if (empty == null) empty = new GroupSettingRequest[0];
        return empty;
    }
    public static GroupSettingRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupSettingRequest(), data);
    }
}
