// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.service.push.model.update.nano.CountUpdate
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.service.push.model.update.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class CountUpdate extends FieldsNano {
    private static volatile CountUpdate[] empty;
    public int count;
    public static CountUpdate[] emptyArray() {
        if (empty == null) empty = new CountUpdate[0];
        return empty;
    }
    public static CountUpdate parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new CountUpdate(), data);
    }
}
