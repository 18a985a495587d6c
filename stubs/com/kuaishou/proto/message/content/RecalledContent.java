// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.message.content.RecalledContent
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.message.content;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class RecalledContent extends FieldsNano {
    private static volatile RecalledContent[] empty;
    public static RecalledContent[] emptyArray() {
        if (empty == null) empty = new RecalledContent[0];
        return empty;
    }
    public static RecalledContent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new RecalledContent(), data);
    }
}
