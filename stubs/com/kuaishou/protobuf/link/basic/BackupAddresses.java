// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.BackupAddresses
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class BackupAddresses extends FieldsNano {
    private static volatile BackupAddresses[] empty;
    public static BackupAddresses[] emptyArray() {
        if (empty == null) empty = new BackupAddresses[0];
        return empty;
    }
    public static BackupAddresses parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new BackupAddresses(), data);
    }
}
