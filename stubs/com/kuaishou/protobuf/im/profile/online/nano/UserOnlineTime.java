// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.profile.online.nano.UserOnlineTime
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.profile.online.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class UserOnlineTime extends FieldsNano {
    private static volatile UserOnlineTime[] empty;
    public static UserOnlineTime[] emptyArray() {
        if (empty == null) empty = new UserOnlineTime[0];
        return empty;
    }
    public static UserOnlineTime parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new UserOnlineTime(), data);
    }
}
