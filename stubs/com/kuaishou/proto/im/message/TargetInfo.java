// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.TargetInfo
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class TargetInfo extends FieldsNano {
    private static volatile TargetInfo[] empty;
    public String targetId = "";
    public int targetType;
    public static TargetInfo[] emptyArray() {
        if (empty == null) empty = new TargetInfo[0];
        return empty;
    }
    public static TargetInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new TargetInfo(), data);
    }
}
