// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.SendResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SendResponse extends FieldsNano {
    private static volatile SendResponse[] empty;
    public int accountType;
    public int categoryId;
    public long messageId;
    public int priority;
    public long seq;
    public long timestamp;
    public static SendResponse[] emptyArray() {
        if (empty == null) empty = new SendResponse[0];
        return empty;
    }
    public static SendResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SendResponse(), data);
    }
}
