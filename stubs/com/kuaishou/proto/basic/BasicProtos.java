// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.proto.basic.BasicProtos
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class BasicProtos {

    public static final class User extends FieldsNano {
        private static volatile User[] empty;
        public long uid;
        public static User[] emptyArray() {
            if (empty == null) empty = new User[0];
            return empty;
        }
        public static User parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new User(), data);
        }
    }
}
