// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.IpEntry
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class IpEntry extends FieldsNano {
    private static volatile IpEntry[] empty;
    public String host = "";
    public String ip = "";
    public int port;
    public int type;
    public static IpEntry[] emptyArray() {
        if (empty == null) empty = new IpEntry[0];
        return empty;
    }
    public static IpEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new IpEntry(), data);
    }
}
