// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.ConversationKey
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ConversationKey extends FieldsNano {
    private static volatile ConversationKey[] empty;
    public String target = "";
    public int targetType;
    public static ConversationKey[] emptyArray() {
        if (empty == null) empty = new ConversationKey[0];
        return empty;
    }
    public static ConversationKey parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ConversationKey(), data);
    }
}
