// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.PullOldResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class PullOldResponse extends FieldsNano {
    private static volatile PullOldResponse[] empty;
    public com.kuaishou.proto.MessageProto.PullMessage[] messages = com.kuaishou.proto.MessageProto.PullMessage.emptyArray();
    public static PullOldResponse[] emptyArray() {
        if (empty == null) empty = new PullOldResponse[0];
        return empty;
    }
    public static PullOldResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new PullOldResponse(), data);
    }
}
