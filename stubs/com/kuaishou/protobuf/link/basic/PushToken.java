// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.PushToken
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class PushToken extends FieldsNano {
    private static volatile PushToken[] empty;
    public byte[] extra = WireFormatNano.EMPTY_BYTES;
    public byte[] token = WireFormatNano.EMPTY_BYTES;
    public int type;
    public static PushToken[] emptyArray() {
        if (empty == null) empty = new PushToken[0];
        return empty;
    }
    public static PushToken parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new PushToken(), data);
    }
}
