// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.Messages
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class Messages extends FieldsNano {
    private static volatile Messages[] empty;
    public static Messages[] emptyArray() {
        if (empty == null) empty = new Messages[0];
        return empty;
    }
    public static Messages parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new Messages(), data);
    }
}
