// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.SessionCleanResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SessionCleanResponse extends FieldsNano {
    private static volatile SessionCleanResponse[] empty;
    public static SessionCleanResponse[] emptyArray() {
        if (empty == null) empty = new SessionCleanResponse[0];
        return empty;
    }
    public static SessionCleanResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionCleanResponse(), data);
    }
}
