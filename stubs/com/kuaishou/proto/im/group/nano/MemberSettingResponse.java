// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.MemberSettingResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class MemberSettingResponse extends FieldsNano {
    private static volatile MemberSettingResponse[] empty;
    public static MemberSettingResponse[] emptyArray() {
        if (empty == null) empty = new MemberSettingResponse[0];
        return empty;
    }
    public static MemberSettingResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new MemberSettingResponse(), data);
    }
}
