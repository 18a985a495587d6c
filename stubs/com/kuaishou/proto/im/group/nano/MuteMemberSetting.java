// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.MuteMemberSetting
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class MuteMemberSetting extends FieldsNano {
    private static volatile MuteMemberSetting[] empty;
    public boolean open;
    public int period;
    public com.kuaishou.proto.basic.nano.UserIdentity user;
    public static MuteMemberSetting[] emptyArray() {
        if (empty == null) empty = new MuteMemberSetting[0];
        return empty;
    }
    public static MuteMemberSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new MuteMemberSetting(), data);
    }
}
