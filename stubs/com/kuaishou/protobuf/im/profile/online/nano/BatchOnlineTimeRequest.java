// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.profile.online.nano.BatchOnlineTimeRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.profile.online.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class BatchOnlineTimeRequest extends FieldsNano {
    private static volatile BatchOnlineTimeRequest[] empty;
    public com.kuaishou.protobuf.common.nano.AppUserId[] userIds = com.kuaishou.protobuf.common.nano.AppUserId.emptyArray();
    public static BatchOnlineTimeRequest[] emptyArray() {
        if (empty == null) empty = new BatchOnlineTimeRequest[0];
        return empty;
    }
    public static BatchOnlineTimeRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new BatchOnlineTimeRequest(), data);
    }
}
