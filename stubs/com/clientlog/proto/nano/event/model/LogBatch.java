// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.clientlog.proto.nano.event.model.LogBatch
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.clientlog.proto.nano.event.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class LogBatch extends FieldsNano {
    private static volatile LogBatch[] empty;
    public com.clientlog.proto.nano.event.model.LogEvent[] events = com.clientlog.proto.nano.event.model.LogEvent.emptyArray();
    public static LogBatch[] emptyArray() {
        if (empty == null) empty = new LogBatch[0];
        return empty;
    }
    public static LogBatch parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new LogBatch(), data);
    }
}
