// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.session.SessionSyncResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.session;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SessionSyncResponse extends FieldsNano {
    private static volatile SessionSyncResponse[] empty;
    public boolean fullSync;
    public com.kuaishou.proto.im.message.SessionPush[] sessions;
    public com.kuaishou.proto.im.session.SyncCookie syncCookie;
    public long syncTime;
    public static SessionSyncResponse[] emptyArray() {
        if (empty == null) empty = new SessionSyncResponse[0];
        return empty;
    }
    public static SessionSyncResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionSyncResponse(), data);
    }
}
