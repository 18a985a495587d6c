// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.UnregisterRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class UnregisterRequest extends FieldsNano {
    private static volatile UnregisterRequest[] empty;
    public static UnregisterRequest[] emptyArray() {
        if (empty == null) empty = new UnregisterRequest[0];
        return empty;
    }
    public static UnregisterRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new UnregisterRequest(), data);
    }
}
