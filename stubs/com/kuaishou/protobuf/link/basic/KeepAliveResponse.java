// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.KeepAliveResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class KeepAliveResponse extends FieldsNano {
    private static volatile KeepAliveResponse[] empty;
    public com.kuaishou.protobuf.link.basic.ApcInfo accessPointsConfig;
    public static KeepAliveResponse[] emptyArray() {
        if (empty == null) empty = new KeepAliveResponse[0];
        return empty;
    }
    public static KeepAliveResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new KeepAliveResponse(), data);
    }
}
