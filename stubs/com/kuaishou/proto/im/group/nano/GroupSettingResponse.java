// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.GroupSettingResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupSettingResponse extends FieldsNano {
    private static volatile GroupSettingResponse[] empty;
    public static GroupSettingResponse[] emptyArray() {
        if (empty == null) empty = new GroupSettingResponse[0];
        return empty;
    }
    public static GroupSettingResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupSettingResponse(), data);
    }
}
