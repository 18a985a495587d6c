// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.TransferAdminSetting
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class TransferAdminSetting extends FieldsNano {
    private static volatile TransferAdminSetting[] empty;
    public com.kuaishou.proto.basic.nano.UserIdentity targetUser;
    public static TransferAdminSetting[] emptyArray() {
        if (empty == null) empty = new TransferAdminSetting[0];
        return empty;
    }
    public static TransferAdminSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new TransferAdminSetting(), data);
    }
}
