// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.SessionListRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SessionListRequest extends FieldsNano {
    private static volatile SessionListRequest[] empty;
    public int foldStatus;
    public com.kuaishou.protobuf.im.basic.SessionOffset offset;
    public int syncMode;
    public static SessionListRequest[] emptyArray() {
        if (empty == null) empty = new SessionListRequest[0];
        return empty;
    }
    public static SessionListRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionListRequest(), data);
    }
}
