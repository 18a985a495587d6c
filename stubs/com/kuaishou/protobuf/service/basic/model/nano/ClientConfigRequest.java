// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.service.basic.model.nano.ClientConfigRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.service.basic.model.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ClientConfigRequest extends FieldsNano {
    private static volatile ClientConfigRequest[] empty;
    public int configType;
    public static ClientConfigRequest[] emptyArray() {
        if (empty == null) empty = new ClientConfigRequest[0];
        return empty;
    }
    public static ClientConfigRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ClientConfigRequest(), data);
    }
}
