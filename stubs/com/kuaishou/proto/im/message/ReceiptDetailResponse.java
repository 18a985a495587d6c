// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.ReceiptDetailResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ReceiptDetailResponse extends FieldsNano {
    private static volatile ReceiptDetailResponse[] empty;
    public com.kuaishou.proto.im.basic.ReceiptUser[] readUsers;
    public com.kuaishou.proto.im.basic.ReceiptUser[] unreadUsers;
    public static ReceiptDetailResponse[] emptyArray() {
        if (empty == null) empty = new ReceiptDetailResponse[0];
        return empty;
    }
    public static ReceiptDetailResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReceiptDetailResponse(), data);
    }
}
