// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.ForwardMessageItem
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ForwardMessageItem extends FieldsNano {
    private static volatile ForwardMessageItem[] empty;
    public long seqId;
    public static ForwardMessageItem[] emptyArray() {
        if (empty == null) empty = new ForwardMessageItem[0];
        return empty;
    }
    public static ForwardMessageItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ForwardMessageItem(), data);
    }
}
