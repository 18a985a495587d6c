// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.SessionMuteRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SessionMuteRequest extends FieldsNano {
    private static volatile SessionMuteRequest[] empty;
    public com.kuaishou.proto.im.message.ConversationKey conversation;
    public boolean mute;
    public static SessionMuteRequest[] emptyArray() {
        if (empty == null) empty = new SessionMuteRequest[0];
        return empty;
    }
    public static SessionMuteRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionMuteRequest(), data);
    }
}
