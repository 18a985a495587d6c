// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.SessionRemoveRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SessionRemoveRequest extends FieldsNano {
    private static volatile SessionRemoveRequest[] empty;
    public int flag;
    public String target = "";
    public int targetType;
    public int uid;
    public static SessionRemoveRequest[] emptyArray() {
        if (empty == null) empty = new SessionRemoveRequest[0];
        return empty;
    }
    public static SessionRemoveRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionRemoveRequest(), data);
    }
}
