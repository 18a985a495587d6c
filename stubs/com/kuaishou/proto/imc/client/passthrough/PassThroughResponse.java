// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.imc.client.passthrough.PassThroughResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.imc.client.passthrough;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class PassThroughResponse extends FieldsNano {
    private static volatile PassThroughResponse[] empty;
    public static PassThroughResponse[] emptyArray() {
        if (empty == null) empty = new PassThroughResponse[0];
        return empty;
    }
    public static PassThroughResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new PassThroughResponse(), data);
    }
}
