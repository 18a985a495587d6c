// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.service.channel.model.nano.Operation
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.service.channel.model.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class Operation extends FieldsNano {
    private static volatile Operation[] empty;
    public static Operation[] emptyArray() {
        if (empty == null) empty = new Operation[0];
        return empty;
    }
    public static Operation parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new Operation(), data);
    }
}
