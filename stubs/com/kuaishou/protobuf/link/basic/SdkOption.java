// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.SdkOption
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SdkOption extends FieldsNano {
    private static volatile SdkOption[] empty;
    public static SdkOption[] emptyArray() {
        if (empty == null) empty = new SdkOption[0];
        return empty;
    }
    public static SdkOption parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SdkOption(), data);
    }
}
