// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.ProtoMessageParser
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ProtoMessageParser extends FieldsNano {
    private static volatile ProtoMessageParser[] empty;
    public static ProtoMessageParser[] emptyArray() {
        if (empty == null) empty = new ProtoMessageParser[0];
        return empty;
    }
    public static ProtoMessageParser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ProtoMessageParser(), data);
    }
}
