// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.session.SyncCookie
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.session;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SyncCookie extends FieldsNano {
    private static volatile SyncCookie[] empty;
    public long syncOffset;
    public static SyncCookie[] emptyArray() {
        if (empty == null) empty = new SyncCookie[0];
        return empty;
    }
    public static SyncCookie parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SyncCookie(), data);
    }
}
