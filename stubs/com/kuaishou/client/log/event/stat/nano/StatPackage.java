// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.client.log.event.stat.nano.StatPackage
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.client.log.event.stat.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class StatPackage extends FieldsNano {
    private static volatile StatPackage[] empty;
    public String appUsageStatEvent = "";
    public static StatPackage[] emptyArray() {
        if (empty == null) empty = new StatPackage[0];
        return empty;
    }
    public static StatPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new StatPackage(), data);
    }
}
