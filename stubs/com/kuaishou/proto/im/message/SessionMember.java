// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.SessionMember
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SessionMember extends FieldsNano {
    private static volatile SessionMember[] empty;
    public String fromId = "";
    public int length;
    public int startIndex;
    public String text = "";
    public int type;
    public static SessionMember[] emptyArray() {
        if (empty == null) empty = new SessionMember[0];
        return empty;
    }
    public static SessionMember parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionMember(), data);
    }
}
