// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.message.content.CustomContent
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.message.content;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class CustomContent extends FieldsNano {
    private static volatile CustomContent[] empty;
    public static CustomContent[] emptyArray() {
        if (empty == null) empty = new CustomContent[0];
        return empty;
    }
    public static CustomContent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new CustomContent(), data);
    }
}
