// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.AggregationSessionResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class AggregationSessionResponse extends FieldsNano {
    private static volatile AggregationSessionResponse[] empty;
    public static AggregationSessionResponse[] emptyArray() {
        if (empty == null) empty = new AggregationSessionResponse[0];
        return empty;
    }
    public static AggregationSessionResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new AggregationSessionResponse(), data);
    }
}
