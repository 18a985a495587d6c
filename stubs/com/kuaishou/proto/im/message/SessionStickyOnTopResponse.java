// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.SessionStickyOnTopResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SessionStickyOnTopResponse extends FieldsNano {
    private static volatile SessionStickyOnTopResponse[] empty;
    public SessionPush session;
    public static SessionStickyOnTopResponse[] emptyArray() {
        if (empty == null) empty = new SessionStickyOnTopResponse[0];
        return empty;
    }
    public static SessionStickyOnTopResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionStickyOnTopResponse(), data);
    }
}
