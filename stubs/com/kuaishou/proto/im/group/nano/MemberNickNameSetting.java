// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.MemberNickNameSetting
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class MemberNickNameSetting extends FieldsNano {
    private static volatile MemberNickNameSetting[] empty;
    public String nickName = "";
    public static MemberNickNameSetting[] emptyArray() {
        if (empty == null) empty = new MemberNickNameSetting[0];
        return empty;
    }
    public static MemberNickNameSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new MemberNickNameSetting(), data);
    }
}
