// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.GroupMessageTypeSetting
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupMessageTypeSetting extends FieldsNano {
    private static volatile GroupMessageTypeSetting[] empty;
    public boolean receiveMessage;
    public static GroupMessageTypeSetting[] emptyArray() {
        if (empty == null) empty = new GroupMessageTypeSetting[0];
        return empty;
    }
    public static GroupMessageTypeSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupMessageTypeSetting(), data);
    }
}
