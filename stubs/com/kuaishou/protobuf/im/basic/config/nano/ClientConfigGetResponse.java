// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.basic.config.nano.ClientConfigGetResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.basic.config.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ClientConfigGetResponse extends FieldsNano {
    private static volatile ClientConfigGetResponse[] empty;
    public com.kuaishou.protobuf.im.basic.config.nano.ClientConfig config;
    public int version;
    public static ClientConfigGetResponse[] emptyArray() {
        if (empty == null) empty = new ClientConfigGetResponse[0];
        return empty;
    }
    public static ClientConfigGetResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ClientConfigGetResponse(), data);
    }
}
