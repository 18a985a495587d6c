// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.DeleteMessageRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class DeleteMessageRequest extends FieldsNano {
    private static volatile DeleteMessageRequest[] empty;
    public long[] seqs;
    public String target = "";
    public int targetType;
    public static DeleteMessageRequest[] emptyArray() {
        if (empty == null) empty = new DeleteMessageRequest[0];
        return empty;
    }
    public static DeleteMessageRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new DeleteMessageRequest(), data);
    }
}
