// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.basic.nano.UserIdentity
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.basic.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class UserIdentity extends FieldsNano {
    private static volatile UserIdentity[] empty;
    public int appId;
    public long uid;
    public static UserIdentity[] emptyArray() {
        if (empty == null) empty = new UserIdentity[0];
        return empty;
    }
    public static UserIdentity parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new UserIdentity(), data);
    }
}
