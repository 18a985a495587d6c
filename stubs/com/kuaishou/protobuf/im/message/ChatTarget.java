// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.ChatTarget
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ChatTarget extends FieldsNano {
    private static volatile ChatTarget[] empty;
    public String targetId = "";
    public int targetType;
    public static ChatTarget[] emptyArray() {
        if (empty == null) empty = new ChatTarget[0];
        return empty;
    }
    public static ChatTarget parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ChatTarget(), data);
    }
}
