// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.service.search.request.TimeRange
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.service.search.request;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class TimeRange extends FieldsNano {
    private static volatile TimeRange[] empty;
    public long endTime;
    public long startTime;
    public static TimeRange[] emptyArray() {
        if (empty == null) empty = new TimeRange[0];
        return empty;
    }
    public static TimeRange parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new TimeRange(), data);
    }
}
