// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.client.log.event.stat.nano.AppLaunchEvent
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.client.log.event.stat.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class AppLaunchEvent extends FieldsNano {
    private static volatile AppLaunchEvent[] empty;
    public boolean cold;
    public int launchType;
    public static AppLaunchEvent[] emptyArray() {
        if (empty == null) empty = new AppLaunchEvent[0];
        return empty;
    }
    public static AppLaunchEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new AppLaunchEvent(), data);
    }
}
