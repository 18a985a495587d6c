// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.protocol.basic.BasicProto
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protocol.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class BasicProto {

    public static final class Target extends FieldsNano {
        private static volatile Target[] empty;
        public String targetId = "";
        public int targetType;
        public static Target[] emptyArray() {
            if (empty == null) empty = new Target[0];
            return empty;
        }
        public static Target parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new Target(), data);
        }
    }
}
