// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.Offset
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class Offset extends FieldsNano {
    private static volatile Offset[] empty;
    public static Offset[] emptyArray() {
        if (empty == null) empty = new Offset[0];
        return empty;
    }
    public static Offset parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new Offset(), data);
    }
}
