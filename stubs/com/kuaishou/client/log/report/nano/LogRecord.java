// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.client.log.report.nano.LogRecord
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.client.log.report.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class LogRecord extends FieldsNano {
    private static volatile LogRecord[] empty;
    public String sessionId = "";
    public com.kuaishou.client.log.event.stat.nano.StatPackage statPackage;
    public static LogRecord[] emptyArray() {
        if (empty == null) empty = new LogRecord[0];
        return empty;
    }
    public static LogRecord parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new LogRecord(), data);
    }
}
