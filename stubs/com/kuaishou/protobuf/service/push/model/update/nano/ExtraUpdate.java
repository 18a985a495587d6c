// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.service.push.model.update.nano.ExtraUpdate
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.service.push.model.update.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class ExtraUpdate extends FieldsNano {
    private static volatile ExtraUpdate[] empty;
    public byte[] extra = WireFormatNano.EMPTY_BYTES;
    public static ExtraUpdate[] emptyArray() {
        if (empty == null) empty = new ExtraUpdate[0];
        return empty;
    }
    public static ExtraUpdate parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ExtraUpdate(), data);
    }
}
