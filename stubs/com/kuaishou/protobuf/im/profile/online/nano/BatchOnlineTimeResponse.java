// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.profile.online.nano.BatchOnlineTimeResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.profile.online.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class BatchOnlineTimeResponse extends FieldsNano {
    private static volatile BatchOnlineTimeResponse[] empty;
    public com.kuaishou.protobuf.im.profile.online.nano.UserOnlineTime[] onlineTimes = com.kuaishou.protobuf.im.profile.online.nano.UserOnlineTime.emptyArray();
    public static BatchOnlineTimeResponse[] emptyArray() {
        if (empty == null) empty = new BatchOnlineTimeResponse[0];
        return empty;
    }
    public static BatchOnlineTimeResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new BatchOnlineTimeResponse(), data);
    }
}
