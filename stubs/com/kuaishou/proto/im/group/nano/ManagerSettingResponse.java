// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.ManagerSettingResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ManagerSettingResponse extends FieldsNano {
    private static volatile ManagerSettingResponse[] empty;
    public static ManagerSettingResponse[] emptyArray() {
        if (empty == null) empty = new ManagerSettingResponse[0];
        return empty;
    }
    public static ManagerSettingResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ManagerSettingResponse(), data);
    }
}
