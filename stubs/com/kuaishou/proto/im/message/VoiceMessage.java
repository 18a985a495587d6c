// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.VoiceMessage
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class VoiceMessage extends FieldsNano {
    private static volatile VoiceMessage[] empty;
    public static VoiceMessage[] emptyArray() {
        if (empty == null) empty = new VoiceMessage[0];
        return empty;
    }
    public static VoiceMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new VoiceMessage(), data);
    }
}
