// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.SessionCleanRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SessionCleanRequest extends FieldsNano {
    private static volatile SessionCleanRequest[] empty;
    public com.kuaishou.protobuf.im.message.ChatTarget target;
    public static SessionCleanRequest[] emptyArray() {
        if (empty == null) empty = new SessionCleanRequest[0];
        return empty;
    }
    public static SessionCleanRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionCleanRequest(), data);
    }
}
