// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.DeleteSessionRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class DeleteSessionRequest extends FieldsNano {
    private static volatile DeleteSessionRequest[] empty;
    public int categoryId;
    public boolean keepMessages;
    public String target = "";
    public int targetType;
    public static DeleteSessionRequest[] emptyArray() {
        if (empty == null) empty = new DeleteSessionRequest[0];
        return empty;
    }
    public static DeleteSessionRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new DeleteSessionRequest(), data);
    }
}
