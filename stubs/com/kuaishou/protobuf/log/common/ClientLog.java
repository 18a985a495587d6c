// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.protobuf.log.common.ClientLog
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.log.common;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ClientLog {

    public static final class ReportEvent extends FieldsNano {
        private static volatile ReportEvent[] empty;
        public String commonPackage = "";
        public com.kuaishou.protobuf.log.event.client.ClientEvent.EventPackage eventPackage;
        public String sessionId = "";
        public String timeZone = "";
        public static ReportEvent[] emptyArray() {
            if (empty == null) empty = new ReportEvent[0];
            return empty;
        }
        public static ReportEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ReportEvent(), data);
        }
    }
}
