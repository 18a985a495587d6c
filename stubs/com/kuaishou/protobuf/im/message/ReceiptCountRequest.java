// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.ReceiptCountRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class ReceiptCountRequest extends FieldsNano {
    private static volatile ReceiptCountRequest[] empty;
    public long[] seqs = WireFormatNano.EMPTY_LONG_ARRAY;
    public com.kuaishou.protobuf.im.message.ReceiptTarget target;
    public static ReceiptCountRequest[] emptyArray() {
        if (empty == null) empty = new ReceiptCountRequest[0];
        return empty;
    }
    public static ReceiptCountRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReceiptCountRequest(), data);
    }
}
