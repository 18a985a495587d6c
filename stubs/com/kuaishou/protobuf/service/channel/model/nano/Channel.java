// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.service.channel.model.nano.Channel
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.service.channel.model.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class Channel extends FieldsNano {
    private static volatile Channel[] empty;
    public static Channel[] emptyArray() {
        if (empty == null) empty = new Channel[0];
        return empty;
    }
    public static Channel parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new Channel(), data);
    }
}
