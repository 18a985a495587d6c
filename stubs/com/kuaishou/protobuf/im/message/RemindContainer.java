// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.RemindContainer
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class RemindContainer extends FieldsNano {
    private static volatile RemindContainer[] empty;
    public com.kuaishou.protobuf.im.message.RemindBody[] bodies = com.kuaishou.protobuf.im.message.RemindBody.emptyArray();
    public String summary = "";
    public static RemindContainer[] emptyArray() {
        if (empty == null) empty = new RemindContainer[0];
        return empty;
    }
    public static RemindContainer parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new RemindContainer(), data);
    }
}
