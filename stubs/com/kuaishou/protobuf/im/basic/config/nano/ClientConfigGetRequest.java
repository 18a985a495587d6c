// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.basic.config.nano.ClientConfigGetRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.basic.config.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ClientConfigGetRequest extends FieldsNano {
    private static volatile ClientConfigGetRequest[] empty;
    public int version;
    public static ClientConfigGetRequest[] emptyArray() {
        if (empty == null) empty = new ClientConfigGetRequest[0];
        return empty;
    }
    public static ClientConfigGetRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ClientConfigGetRequest(), data);
    }
}
