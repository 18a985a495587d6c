// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.basic.ReceiptUser
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ReceiptUser extends FieldsNano {
    private static volatile ReceiptUser[] empty;
    public static ReceiptUser[] emptyArray() {
        if (empty == null) empty = new ReceiptUser[0];
        return empty;
    }
    public static ReceiptUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReceiptUser(), data);
    }
}
