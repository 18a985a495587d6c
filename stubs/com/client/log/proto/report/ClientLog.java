// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.client.log.proto.report.ClientLog
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.client.log.proto.report;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ClientLog {

    public static final class Event extends FieldsNano {
        private static volatile Event[] empty;
        public static Event[] emptyArray() {
            if (empty == null) empty = new Event[0];
            return empty;
        }
        public static Event parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new Event(), data);
        }
    }

    public static final class ReportEvent extends FieldsNano {
        private static volatile ReportEvent[] empty;
        public com.client.log.proto.report.ClientLog.Event event;
        public String sessionId = "";
        public static ReportEvent[] emptyArray() {
            if (empty == null) empty = new ReportEvent[0];
            return empty;
        }
        public static ReportEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ReportEvent(), data);
        }
    }
}
