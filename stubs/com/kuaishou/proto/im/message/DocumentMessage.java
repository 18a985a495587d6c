// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.DocumentMessage
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class DocumentMessage extends FieldsNano {
    private static volatile DocumentMessage[] empty;
    public String name = "";
    public String uri = "";
    public static DocumentMessage[] emptyArray() {
        if (empty == null) empty = new DocumentMessage[0];
        return empty;
    }
    public static DocumentMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new DocumentMessage(), data);
    }
}
