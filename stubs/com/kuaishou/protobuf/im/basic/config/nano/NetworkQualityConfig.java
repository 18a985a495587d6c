// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.basic.config.nano.NetworkQualityConfig
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.basic.config.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class NetworkQualityConfig extends FieldsNano {
    private static volatile NetworkQualityConfig[] empty;
    public int detectInterval;
    public static NetworkQualityConfig[] emptyArray() {
        if (empty == null) empty = new NetworkQualityConfig[0];
        return empty;
    }
    public static NetworkQualityConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new NetworkQualityConfig(), data);
    }
}
