// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.basic.model.struct.StructContent
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.basic.model.struct;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class StructContent extends FieldsNano {
    private static volatile StructContent[] empty;
    public String text = "";
    public static StructContent[] emptyArray() {
        if (empty == null) empty = new StructContent[0];
        return empty;
    }
    public static StructContent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new StructContent(), data);
    }
}
