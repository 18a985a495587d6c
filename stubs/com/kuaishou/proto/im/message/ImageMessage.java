// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.ImageMessage
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ImageMessage extends FieldsNano {
    private static volatile ImageMessage[] empty;
    public int height;
    public String uri = "";
    public int width;
    public static ImageMessage[] emptyArray() {
        if (empty == null) empty = new ImageMessage[0];
        return empty;
    }
    public static ImageMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ImageMessage(), data);
    }
}
