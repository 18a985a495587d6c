// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.protobuf.basic.BasicMessages
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class BasicMessages {

    public static final class AppUserId extends FieldsNano {
        private static volatile AppUserId[] empty;
        public int appId;
        public long userId;
        public static AppUserId[] emptyArray() {
            if (empty == null) empty = new AppUserId[0];
            return empty;
        }
        public static AppUserId parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new AppUserId(), data);
        }
    }
}
