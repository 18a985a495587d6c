// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.service.profile.user.device.SetDeviceBizStatusRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.service.profile.user.device;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SetDeviceBizStatusRequest extends FieldsNano {
    private static volatile SetDeviceBizStatusRequest[] empty;
    public int bizStatus;
    public static SetDeviceBizStatusRequest[] emptyArray() {
        if (empty == null) empty = new SetDeviceBizStatusRequest[0];
        return empty;
    }
    public static SetDeviceBizStatusRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SetDeviceBizStatusRequest(), data);
    }
}
