// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.ReadAllRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ReadAllRequest extends FieldsNano {
    private static volatile ReadAllRequest[] empty;
    public int categoryId;
    public static ReadAllRequest[] emptyArray() {
        if (empty == null) empty = new ReadAllRequest[0];
        return empty;
    }
    public static ReadAllRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReadAllRequest(), data);
    }
}
