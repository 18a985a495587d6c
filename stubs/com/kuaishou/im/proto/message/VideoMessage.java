// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.im.proto.message.VideoMessage
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.im.proto.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class VideoMessage extends FieldsNano {
    private static volatile VideoMessage[] empty;
    public String coverUri = "";
    public long duration;
    public String fileExt = "";
    public int height;
    public String uri = "";
    public int width;
    public static VideoMessage[] emptyArray() {
        if (empty == null) empty = new VideoMessage[0];
        return empty;
    }
    public static VideoMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new VideoMessage(), data);
    }
}
