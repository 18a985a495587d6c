// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.client.log.proto.stat.model.ClientStat
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.client.log.proto.stat.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ClientStat {

    public static final class LaunchEvent extends FieldsNano {
        private static volatile LaunchEvent[] empty;
        public static LaunchEvent[] emptyArray() {
            if (empty == null) empty = new LaunchEvent[0];
            return empty;
        }
        public static LaunchEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new LaunchEvent(), data);
        }
    }

    public static final class PageSessionEvent extends FieldsNano {
        private static volatile PageSessionEvent[] empty;
        public static PageSessionEvent[] emptyArray() {
            if (empty == null) empty = new PageSessionEvent[0];
            return empty;
        }
        public static PageSessionEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new PageSessionEvent(), data);
        }
    }
}
