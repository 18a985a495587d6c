// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.basic.SessionOffset
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SessionOffset extends FieldsNano {
    private static volatile SessionOffset[] empty;
    public long offset;
    public static SessionOffset[] emptyArray() {
        if (empty == null) empty = new SessionOffset[0];
        return empty;
    }
    public static SessionOffset parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionOffset(), data);
    }
}
