// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.ReceiptDetailRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ReceiptDetailRequest extends FieldsNano {
    private static volatile ReceiptDetailRequest[] empty;
    public long seq;
    public com.kuaishou.proto.im.message.TargetInfo target;
    public static ReceiptDetailRequest[] emptyArray() {
        if (empty == null) empty = new ReceiptDetailRequest[0];
        return empty;
    }
    public static ReceiptDetailRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReceiptDetailRequest(), data);
    }
}
