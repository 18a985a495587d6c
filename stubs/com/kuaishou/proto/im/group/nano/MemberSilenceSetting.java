// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.MemberSilenceSetting
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class MemberSilenceSetting extends FieldsNano {
    private static volatile MemberSilenceSetting[] empty;
    public com.kuaishou.proto.im.group.nano.MemberSilenceItem[] members = com.kuaishou.proto.im.group.nano.MemberSilenceItem.emptyArray();
    public boolean muted;
    public static MemberSilenceSetting[] emptyArray() {
        if (empty == null) empty = new MemberSilenceSetting[0];
        return empty;
    }
    public static MemberSilenceSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new MemberSilenceSetting(), data);
    }
}
