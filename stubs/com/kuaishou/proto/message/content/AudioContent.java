// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.message.content.AudioContent
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.message.content;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class AudioContent extends FieldsNano {
    private static volatile AudioContent[] empty;
    public int duration;
    public String fileExt = "";
    public String url = "";
    public static AudioContent[] emptyArray() {
        if (empty == null) empty = new AudioContent[0];
        return empty;
    }
    public static AudioContent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new AudioContent(), data);
    }
}
