// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.LatestMessages
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class LatestMessages extends FieldsNano {
    private static volatile LatestMessages[] empty;
    public static LatestMessages[] emptyArray() {
        if (empty == null) empty = new LatestMessages[0];
        return empty;
    }
    public static LatestMessages parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new LatestMessages(), data);
    }
}
