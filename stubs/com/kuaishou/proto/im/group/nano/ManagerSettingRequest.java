// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.ManagerSettingRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ManagerSettingRequest extends FieldsNano {
    private static volatile ManagerSettingRequest[] empty;
    public String groupId = "";
    public com.kuaishou.proto.basic.nano.UserIdentity[] managers = com.kuaishou.proto.basic.nano.UserIdentity.emptyArray();
    public int type;
    public static ManagerSettingRequest[] emptyArray() {
        if (empty == null) empty = new ManagerSettingRequest[0];
        return empty;
    }
    public static ManagerSettingRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ManagerSettingRequest(), data);
    }
}
