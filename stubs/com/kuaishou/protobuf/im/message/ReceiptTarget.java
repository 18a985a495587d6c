// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.ReceiptTarget
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ReceiptTarget extends FieldsNano {
    private static volatile ReceiptTarget[] empty;
    public int targetType;
    public static ReceiptTarget[] emptyArray() {
        if (empty == null) empty = new ReceiptTarget[0];
        return empty;
    }
    public static ReceiptTarget parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReceiptTarget(), data);
    }
}
