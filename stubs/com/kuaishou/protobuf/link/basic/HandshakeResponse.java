// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.HandshakeResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class HandshakeResponse extends FieldsNano {
    private static volatile HandshakeResponse[] empty;
    public String clientIp = "";
    public long serverTimestamp;
    public static HandshakeResponse[] emptyArray() {
        if (empty == null) empty = new HandshakeResponse[0];
        return empty;
    }
    public static HandshakeResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new HandshakeResponse(), data);
    }
}
