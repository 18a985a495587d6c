// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.LocationMessage
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class LocationMessage extends FieldsNano {
    private static volatile LocationMessage[] empty;
    public static LocationMessage[] emptyArray() {
        if (empty == null) empty = new LocationMessage[0];
        return empty;
    }
    public static LocationMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new LocationMessage(), data);
    }
}
