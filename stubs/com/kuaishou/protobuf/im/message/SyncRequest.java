// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.SyncRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SyncRequest extends FieldsNano {
    private static volatile SyncRequest[] empty;
    public static SyncRequest[] emptyArray() {
        if (empty == null) empty = new SyncRequest[0];
        return empty;
    }
    public static SyncRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SyncRequest(), data);
    }
}
