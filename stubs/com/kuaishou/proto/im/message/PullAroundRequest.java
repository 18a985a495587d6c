// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.PullAroundRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class PullAroundRequest extends FieldsNano {
    private static volatile PullAroundRequest[] empty;
    public long anchorSeq;
    public int count;
    public String target = "";
    public static PullAroundRequest[] emptyArray() {
        if (empty == null) empty = new PullAroundRequest[0];
        return empty;
    }
    public static PullAroundRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new PullAroundRequest(), data);
    }
}
