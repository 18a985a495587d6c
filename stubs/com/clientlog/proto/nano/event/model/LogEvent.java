// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.clientlog.proto.nano.event.model.LogEvent
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.clientlog.proto.nano.event.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class LogEvent extends FieldsNano {
    private static volatile LogEvent[] empty;
    public long id;
    public long timestamp;
    public static LogEvent[] emptyArray() {
        if (empty == null) empty = new LogEvent[0];
        return empty;
    }
    public static LogEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new LogEvent(), data);
    }
}
