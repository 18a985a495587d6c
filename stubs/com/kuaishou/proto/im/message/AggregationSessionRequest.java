// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.AggregationSessionRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class AggregationSessionRequest extends FieldsNano {
    private static volatile AggregationSessionRequest[] empty;
    public int aggregateCategory;
    public int syncCategory;
    public com.kuaishou.proto.im.message.TargetInfo[] targets = com.kuaishou.proto.im.message.TargetInfo.emptyArray();
    public static AggregationSessionRequest[] emptyArray() {
        if (empty == null) empty = new AggregationSessionRequest[0];
        return empty;
    }
    public static AggregationSessionRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new AggregationSessionRequest(), data);
    }
}
