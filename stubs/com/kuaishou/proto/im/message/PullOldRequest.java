// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.PullOldRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class PullOldRequest extends FieldsNano {
    private static volatile PullOldRequest[] empty;
    public int count;
    public long maxSeq;
    public long minSeq;
    public String target = "";
    public int targetType;
    public static PullOldRequest[] emptyArray() {
        if (empty == null) empty = new PullOldRequest[0];
        return empty;
    }
    public static PullOldRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new PullOldRequest(), data);
    }
}
