// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.KeepAliveRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class KeepAliveRequest extends FieldsNano {
    private static volatile KeepAliveRequest[] empty;
    public int networkType;
    public int protocolVersion;
    public com.kuaishou.protobuf.link.basic.PushToken[] pushTokens = com.kuaishou.protobuf.link.basic.PushToken.emptyArray();
    public static KeepAliveRequest[] emptyArray() {
        if (empty == null) empty = new KeepAliveRequest[0];
        return empty;
    }
    public static KeepAliveRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new KeepAliveRequest(), data);
    }
}
