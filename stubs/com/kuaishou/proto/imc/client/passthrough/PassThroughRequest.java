// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.imc.client.passthrough.PassThroughRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.imc.client.passthrough;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class PassThroughRequest extends FieldsNano {
    private static volatile PassThroughRequest[] empty;
    public byte[] payload = WireFormatNano.EMPTY_BYTES;
    public com.kuaishou.proto.im.message.TargetInfo target;
    public int type;
    public static PassThroughRequest[] emptyArray() {
        if (empty == null) empty = new PassThroughRequest[0];
        return empty;
    }
    public static PassThroughRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new PassThroughRequest(), data);
    }
}
