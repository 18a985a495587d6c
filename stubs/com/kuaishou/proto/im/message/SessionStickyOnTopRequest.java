// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.SessionStickyOnTopRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SessionStickyOnTopRequest extends FieldsNano {
    private static volatile SessionStickyOnTopRequest[] empty;
    public com.kuaishou.proto.im.message.ConversationKey conversation;
    public boolean stickyOnTop;
    public static SessionStickyOnTopRequest[] emptyArray() {
        if (empty == null) empty = new SessionStickyOnTopRequest[0];
        return empty;
    }
    public static SessionStickyOnTopRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionStickyOnTopRequest(), data);
    }
}
