// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.QuitGroupRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class QuitGroupRequest extends FieldsNano {
    private static volatile QuitGroupRequest[] empty;
    public String groupId = "";
    public static QuitGroupRequest[] emptyArray() {
        if (empty == null) empty = new QuitGroupRequest[0];
        return empty;
    }
    public static QuitGroupRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new QuitGroupRequest(), data);
    }
}
