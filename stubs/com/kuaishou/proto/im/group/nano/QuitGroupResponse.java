// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.QuitGroupResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class QuitGroupResponse extends FieldsNano {
    private static volatile QuitGroupResponse[] empty;
    public static QuitGroupResponse[] emptyArray() {
        if (empty == null) empty = new QuitGroupResponse[0];
        return empty;
    }
    public static QuitGroupResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new QuitGroupResponse(), data);
    }
}
