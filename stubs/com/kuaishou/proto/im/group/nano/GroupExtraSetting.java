// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.GroupExtraSetting
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupExtraSetting extends FieldsNano {
    private static volatile GroupExtraSetting[] empty;
    public String extra = "";
    public static GroupExtraSetting[] emptyArray() {
        if (empty == null) empty = new GroupExtraSetting[0];
        return empty;
    }
    public static GroupExtraSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupExtraSetting(), data);
    }
}
