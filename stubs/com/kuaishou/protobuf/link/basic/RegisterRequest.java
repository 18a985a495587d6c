// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.RegisterRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class RegisterRequest extends FieldsNano {
    private static volatile RegisterRequest[] empty;
    public com.kuaishou.protobuf.link.basic.AppInfoMsg appInfo;
    public com.kuaishou.protobuf.link.basic.ClientInfoMsg clientInfo;
    public com.kuaishou.protobuf.link.basic.DeviceInfoMsg deviceInfo;
    public long instanceId;
    public int networkType;
    public int pushSwitchStatus;
    public com.kuaishou.protobuf.link.basic.PushToken[] pushTokens = com.kuaishou.protobuf.link.basic.PushToken.emptyArray();
    public static RegisterRequest[] emptyArray() {
        if (empty == null) empty = new RegisterRequest[0];
        return empty;
    }
    public static RegisterRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new RegisterRequest(), data);
    }
}
