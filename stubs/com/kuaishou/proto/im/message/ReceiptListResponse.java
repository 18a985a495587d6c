// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.ReceiptListResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ReceiptListResponse extends FieldsNano {
    private static volatile ReceiptListResponse[] empty;
    public com.kuaishou.proto.im.message.Receipt[] receipts = com.kuaishou.proto.im.message.Receipt.emptyArray();
    public static ReceiptListResponse[] emptyArray() {
        if (empty == null) empty = new ReceiptListResponse[0];
        return empty;
    }
    public static ReceiptListResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReceiptListResponse(), data);
    }
}
