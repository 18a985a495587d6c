// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.common.message.emotion.EmojiMessage
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.common.message.emotion;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class EmojiMessage extends FieldsNano {
    private static volatile EmojiMessage[] empty;
    public String summary = "";
    public static EmojiMessage[] emptyArray() {
        if (empty == null) empty = new EmojiMessage[0];
        return empty;
    }
    public static EmojiMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new EmojiMessage(), data);
    }
}
