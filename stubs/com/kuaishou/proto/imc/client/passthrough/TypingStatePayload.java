// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.imc.client.passthrough.TypingStatePayload
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.imc.client.passthrough;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class TypingStatePayload extends FieldsNano {
    private static volatile TypingStatePayload[] empty;
    public int intervalSeconds;
    public int targetType;
    public static TypingStatePayload[] emptyArray() {
        if (empty == null) empty = new TypingStatePayload[0];
        return empty;
    }
    public static TypingStatePayload parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new TypingStatePayload(), data);
    }
}
