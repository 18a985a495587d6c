// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.proto.log.report.LogProto
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.log.report;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class LogProto {

    public static final class LogBatch extends FieldsNano {
        private static volatile LogBatch[] empty;
        public static LogBatch[] emptyArray() {
            if (empty == null) empty = new LogBatch[0];
            return empty;
        }
        public static LogBatch parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new LogBatch(), data);
        }
    }
}
