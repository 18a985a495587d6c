// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.proto.CommonProto
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class CommonProto {

    public static final class AppUser extends FieldsNano {
        private static volatile AppUser[] empty;
        public int appId;
        public long uid;
        public static AppUser[] emptyArray() {
            if (empty == null) empty = new AppUser[0];
            return empty;
        }
        public static AppUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new AppUser(), data);
        }
    }
}
