// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.MemberSilenceItem
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class MemberSilenceItem extends FieldsNano {
    private static volatile MemberSilenceItem[] empty;
    public com.kuaishou.proto.basic.nano.UserIdentity user;
    public static MemberSilenceItem[] emptyArray() {
        if (empty == null) empty = new MemberSilenceItem[0];
        return empty;
    }
    public static MemberSilenceItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new MemberSilenceItem(), data);
    }
}
