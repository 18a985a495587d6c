// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.basic.SessionListOffset
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SessionListOffset extends FieldsNano {
    private static volatile SessionListOffset[] empty;
    public long offset;
    public static SessionListOffset[] emptyArray() {
        if (empty == null) empty = new SessionListOffset[0];
        return empty;
    }
    public static SessionListOffset parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionListOffset(), data);
    }
}
