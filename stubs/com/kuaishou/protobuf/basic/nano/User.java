// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.basic.nano.User
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.basic.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class User extends FieldsNano {
    private static volatile User[] empty;
    public static User[] emptyArray() {
        if (empty == null) empty = new User[0];
        return empty;
    }
    public static User parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new User(), data);
    }
}
