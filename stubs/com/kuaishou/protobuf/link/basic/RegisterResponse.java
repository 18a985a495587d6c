// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.RegisterResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class RegisterResponse extends FieldsNano {
    private static volatile RegisterResponse[] empty;
    public com.kuaishou.protobuf.link.basic.ApcInfo accessPointsConfig;
    public long instanceId;
    public com.kuaishou.protobuf.link.basic.SdkOption sdkOption;
    public byte[] sessionKey = WireFormatNano.EMPTY_BYTES;
    public static RegisterResponse[] emptyArray() {
        if (empty == null) empty = new RegisterResponse[0];
        return empty;
    }
    public static RegisterResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new RegisterResponse(), data);
    }
}
