// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.service.profile.user.device.KickUserLoginDeviceRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.service.profile.user.device;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class KickUserLoginDeviceRequest extends FieldsNano {
    private static volatile KickUserLoginDeviceRequest[] empty;
    public String deviceId = "";
    public static KickUserLoginDeviceRequest[] emptyArray() {
        if (empty == null) empty = new KickUserLoginDeviceRequest[0];
        return empty;
    }
    public static KickUserLoginDeviceRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new KickUserLoginDeviceRequest(), data);
    }
}
