// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.service.push.model.update.nano.DataUpdate
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.service.push.model.update.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class DataUpdate extends FieldsNano {
    private static volatile DataUpdate[] empty;
    public byte[] payload = WireFormatNano.EMPTY_BYTES;
    public int type;
    public static DataUpdate[] emptyArray() {
        if (empty == null) empty = new DataUpdate[0];
        return empty;
    }
    public static DataUpdate parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new DataUpdate(), data);
    }
}
