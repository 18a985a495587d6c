// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.RemindBody
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class RemindBody extends FieldsNano {
    private static volatile RemindBody[] empty;
    public int length;
    public long msgId;
    public int startIndex;
    public String targetId = "";
    public int type;
    public static RemindBody[] emptyArray() {
        if (empty == null) empty = new RemindBody[0];
        return empty;
    }
    public static RemindBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new RemindBody(), data);
    }
}
