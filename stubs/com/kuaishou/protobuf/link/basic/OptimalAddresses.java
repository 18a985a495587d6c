// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.OptimalAddresses
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class OptimalAddresses extends FieldsNano {
    private static volatile OptimalAddresses[] empty;
    public static OptimalAddresses[] emptyArray() {
        if (empty == null) empty = new OptimalAddresses[0];
        return empty;
    }
    public static OptimalAddresses parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new OptimalAddresses(), data);
    }
}
