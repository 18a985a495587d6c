// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.AppInfoMsg
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class AppInfoMsg extends FieldsNano {
    private static volatile AppInfoMsg[] empty;
    public int appType;
    public static AppInfoMsg[] emptyArray() {
        if (empty == null) empty = new AppInfoMsg[0];
        return empty;
    }
    public static AppInfoMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new AppInfoMsg(), data);
    }
}
