// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.basic.AppTarget
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class AppTarget extends FieldsNano {
    private static volatile AppTarget[] empty;
    public int appId;
    public long uid;
    public static AppTarget[] emptyArray() {
        if (empty == null) empty = new AppTarget[0];
        return empty;
    }
    public static AppTarget parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new AppTarget(), data);
    }
}
