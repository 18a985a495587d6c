// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.BatchSendResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class BatchSendResponse extends FieldsNano {
    private static volatile BatchSendResponse[] empty;
    public static BatchSendResponse[] emptyArray() {
        if (empty == null) empty = new BatchSendResponse[0];
        return empty;
    }
    public static BatchSendResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new BatchSendResponse(), data);
    }
}
