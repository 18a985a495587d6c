// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.ReceiptItem
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ReceiptItem extends FieldsNano {
    private static volatile ReceiptItem[] empty;
    public long seq;
    public static ReceiptItem[] emptyArray() {
        if (empty == null) empty = new ReceiptItem[0];
        return empty;
    }
    public static ReceiptItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReceiptItem(), data);
    }
}
