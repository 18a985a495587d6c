// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.HandshakeRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class HandshakeRequest extends FieldsNano {
    private static volatile HandshakeRequest[] empty;
    public int checkType;
    public int protocolVersion;
    public static HandshakeRequest[] emptyArray() {
        if (empty == null) empty = new HandshakeRequest[0];
        return empty;
    }
    public static HandshakeRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new HandshakeRequest(), data);
    }
}
