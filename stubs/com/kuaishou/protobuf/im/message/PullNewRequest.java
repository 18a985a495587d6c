// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.PullNewRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class PullNewRequest extends FieldsNano {
    private static volatile PullNewRequest[] empty;
    public com.kuaishou.protobuf.im.basic.AppTarget appTarget;
    public int count;
    public long minSeq;
    public String target = "";
    public static PullNewRequest[] emptyArray() {
        if (empty == null) empty = new PullNewRequest[0];
        return empty;
    }
    public static PullNewRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new PullNewRequest(), data);
    }
}
