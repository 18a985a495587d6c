// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.ApcInfo
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class ApcInfo extends FieldsNano {
    private static volatile ApcInfo[] empty;
    public com.kuaishou.protobuf.link.basic.BackupAddresses backupAddresses;
    public com.kuaishou.protobuf.link.basic.IpEntry forceConnectAddress;
    public com.kuaishou.protobuf.link.basic.OptimalAddresses optimalAddresses;
    public int[] ports = WireFormatNano.EMPTY_INT_ARRAY;
    public static ApcInfo[] emptyArray() {
        if (empty == null) empty = new ApcInfo[0];
        return empty;
    }
    public static ApcInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ApcInfo(), data);
    }
}
