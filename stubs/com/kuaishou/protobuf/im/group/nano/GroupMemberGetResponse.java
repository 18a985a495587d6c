// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.group.nano.GroupMemberGetResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupMemberGetResponse extends FieldsNano {
    private static volatile GroupMemberGetResponse[] empty;
    public String member = "";
    public static GroupMemberGetResponse[] emptyArray() {
        if (empty == null) empty = new GroupMemberGetResponse[0];
        return empty;
    }
    public static GroupMemberGetResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupMemberGetResponse(), data);
    }
}
