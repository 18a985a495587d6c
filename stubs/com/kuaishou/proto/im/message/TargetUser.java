// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.TargetUser
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class TargetUser extends FieldsNano {
    private static volatile TargetUser[] empty;
    public long uid;
    public static TargetUser[] emptyArray() {
        if (empty == null) empty = new TargetUser[0];
        return empty;
    }
    public static TargetUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new TargetUser(), data);
    }
}
