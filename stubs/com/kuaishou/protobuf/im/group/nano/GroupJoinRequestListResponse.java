// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.group.nano.GroupJoinRequestListResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupJoinRequestListResponse extends FieldsNano {
    private static volatile GroupJoinRequestListResponse[] empty;
    public com.kuaishou.protobuf.im.group.nano.GroupJoinRequest[] joinRequests = com.kuaishou.protobuf.im.group.nano.GroupJoinRequest.emptyArray();
    public String nextCursor = "";
    public static GroupJoinRequestListResponse[] emptyArray() {
        if (empty == null) empty = new GroupJoinRequestListResponse[0];
        return empty;
    }
    public static GroupJoinRequestListResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupJoinRequestListResponse(), data);
    }
}
