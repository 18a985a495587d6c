// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.GroupLabelInfo
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupLabelInfo extends FieldsNano {
    private static volatile GroupLabelInfo[] empty;
    public String id = "";
    public static GroupLabelInfo[] emptyArray() {
        if (empty == null) empty = new GroupLabelInfo[0];
        return empty;
    }
    public static GroupLabelInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupLabelInfo(), data);
    }
}
