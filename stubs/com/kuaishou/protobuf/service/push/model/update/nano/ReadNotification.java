// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.service.push.model.update.nano.ReadNotification
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.service.push.model.update.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ReadNotification extends FieldsNano {
    private static volatile ReadNotification[] empty;
    public long readSeq;
    public String target = "";
    public int targetType;
    public static ReadNotification[] emptyArray() {
        if (empty == null) empty = new ReadNotification[0];
        return empty;
    }
    public static ReadNotification parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ReadNotification(), data);
    }
}
