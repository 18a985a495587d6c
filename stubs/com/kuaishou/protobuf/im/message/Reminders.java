// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.Reminders
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class Reminders extends FieldsNano {
    private static volatile Reminders[] empty;
    public static Reminders[] emptyArray() {
        if (empty == null) empty = new Reminders[0];
        return empty;
    }
    public static Reminders parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new Reminders(), data);
    }
}
