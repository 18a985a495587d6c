// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.Receipt
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class Receipt extends FieldsNano {
    private static volatile Receipt[] empty;
    public static Receipt[] emptyArray() {
        if (empty == null) empty = new Receipt[0];
        return empty;
    }
    public static Receipt parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new Receipt(), data);
    }
}
