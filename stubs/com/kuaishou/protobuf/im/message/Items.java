// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.Items
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class Items extends FieldsNano {
    private static volatile Items[] empty;
    public static Items[] emptyArray() {
        if (empty == null) empty = new Items[0];
        return empty;
    }
    public static Items parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new Items(), data);
    }
}
