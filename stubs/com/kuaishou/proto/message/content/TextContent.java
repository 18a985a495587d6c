// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.message.content.TextContent
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.message.content;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class TextContent extends FieldsNano {
    private static volatile TextContent[] empty;
    public String text = "";
    public static TextContent[] emptyArray() {
        if (empty == null) empty = new TextContent[0];
        return empty;
    }
    public static TextContent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new TextContent(), data);
    }
}
