// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.message.content.ForwardContent
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.message.content;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ForwardContent extends FieldsNano {
    private static volatile ForwardContent[] empty;
    public com.kuaishou.proto.message.request.SendMessageRequest[] messages = com.kuaishou.proto.message.request.SendMessageRequest.emptyArray();
    public static ForwardContent[] emptyArray() {
        if (empty == null) empty = new ForwardContent[0];
        return empty;
    }
    public static ForwardContent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ForwardContent(), data);
    }
}
