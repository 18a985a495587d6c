// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.RawMessage
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class RawMessage extends FieldsNano {
    private static volatile RawMessage[] empty;
    public static RawMessage[] emptyArray() {
        if (empty == null) empty = new RawMessage[0];
        return empty;
    }
    public static RawMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new RawMessage(), data);
    }
}
