// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.ReceiptAckRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ReceiptAckRequest extends FieldsNano {
    private static volatile ReceiptAckRequest[] empty;
    public com.kuaishou.proto.im.message.ReceiptItem[] items = com.kuaishou.proto.im.message.ReceiptItem.emptyArray();
    public com.kuaishou.proto.im.message.TargetInfo target;
    public static ReceiptAckRequest[] emptyArray() {
        if (empty == null) empty = new ReceiptAckRequest[0];
        return empty;
    }
    public static ReceiptAckRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReceiptAckRequest(), data);
    }
}
