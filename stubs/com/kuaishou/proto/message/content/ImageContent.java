// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.message.content.ImageContent
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.message.content;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ImageContent extends FieldsNano {
    private static volatile ImageContent[] empty;
    public int height;
    public String url = "";
    public int width;
    public static ImageContent[] emptyArray() {
        if (empty == null) empty = new ImageContent[0];
        return empty;
    }
    public static ImageContent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ImageContent(), data);
    }
}
