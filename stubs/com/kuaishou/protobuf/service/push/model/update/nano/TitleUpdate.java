// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.service.push.model.update.nano.TitleUpdate
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.service.push.model.update.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class TitleUpdate extends FieldsNano {
    private static volatile TitleUpdate[] empty;
    public String title = "";
    public static TitleUpdate[] emptyArray() {
        if (empty == null) empty = new TitleUpdate[0];
        return empty;
    }
    public static TitleUpdate parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new TitleUpdate(), data);
    }
}
