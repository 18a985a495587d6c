// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.im.proto.message.TextMessage
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.im.proto.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class TextMessage extends FieldsNano {
    private static volatile TextMessage[] empty;
    public String text = "";
    public static TextMessage[] emptyArray() {
        if (empty == null) empty = new TextMessage[0];
        return empty;
    }
    public static TextMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new TextMessage(), data);
    }
}
