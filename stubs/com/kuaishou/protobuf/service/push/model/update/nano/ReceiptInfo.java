// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.service.push.model.update.nano.ReceiptInfo
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.service.push.model.update.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ReceiptInfo extends FieldsNano {
    private static volatile ReceiptInfo[] empty;
    public String receipt = "";
    public String receiptTarget = "";
    public static ReceiptInfo[] emptyArray() {
        if (empty == null) empty = new ReceiptInfo[0];
        return empty;
    }
    public static ReceiptInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReceiptInfo(), data);
    }
}
