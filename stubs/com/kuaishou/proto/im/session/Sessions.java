// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.session.Sessions
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.session;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class Sessions extends FieldsNano {
    private static volatile Sessions[] empty;
    public static Sessions[] emptyArray() {
        if (empty == null) empty = new Sessions[0];
        return empty;
    }
    public static Sessions parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new Sessions(), data);
    }
}
