// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.AckJoinRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class AckJoinRequest extends FieldsNano {
    private static volatile AckJoinRequest[] empty;
    public String ackReason = "";
    public int ackType;
    public String groupId = "";
    public long requestId;
    public boolean showForOthers;
    public static AckJoinRequest[] emptyArray() {
        if (empty == null) empty = new AckJoinRequest[0];
        return empty;
    }
    public static AckJoinRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new AckJoinRequest(), data);
    }
}
