// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.message.request.FromUser
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.message.request;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class FromUser extends FieldsNano {
    public String userId = "";
    private static volatile FromUser[] empty;
    public static FromUser[] emptyArray() {
        if (empty == null) empty = new FromUser[0];
        return empty;
    }
    public static FromUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new FromUser(), data);
    }
}
