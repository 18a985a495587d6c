// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.basic.nano.SyncInfo
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.basic.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SyncInfo extends FieldsNano {
    private static volatile SyncInfo[] empty;
    public long syncOffset;
    public long syncTime;
    public static SyncInfo[] emptyArray() {
        if (empty == null) empty = new SyncInfo[0];
        return empty;
    }
    public static SyncInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SyncInfo(), data);
    }
}
