// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.service.profile.user.device.UserLoginDeviceInfoListRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.service.profile.user.device;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class UserLoginDeviceInfoListRequest extends FieldsNano {
    private static volatile UserLoginDeviceInfoListRequest[] empty;
    public static UserLoginDeviceInfoListRequest[] emptyArray() {
        if (empty == null) empty = new UserLoginDeviceInfoListRequest[0];
        return empty;
    }
    public static UserLoginDeviceInfoListRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new UserLoginDeviceInfoListRequest(), data);
    }
}
