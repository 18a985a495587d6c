// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.SessionListResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SessionListResponse extends FieldsNano {
    private static volatile SessionListResponse[] empty;
    public com.kuaishou.protobuf.im.message.Items items;
    public com.kuaishou.protobuf.im.message.Offset offset;
    public boolean reset;
    public String userGroup = "";
    public static SessionListResponse[] emptyArray() {
        if (empty == null) empty = new SessionListResponse[0];
        return empty;
    }
    public static SessionListResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionListResponse(), data);
    }
}
