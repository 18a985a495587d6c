// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.message.content.EmotionContent
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.message.content;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class EmotionContent extends FieldsNano {
    private static volatile EmotionContent[] empty;
    public String name = "";
    public static EmotionContent[] emptyArray() {
        if (empty == null) empty = new EmotionContent[0];
        return empty;
    }
    public static EmotionContent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new EmotionContent(), data);
    }
}
