// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.SessionItem
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SessionItem extends FieldsNano {
    private static volatile SessionItem[] empty;
    public com.kuaishou.protobuf.im.basic.AppTarget appTarget;
    public String groupTarget = "";
    public long lastSeq;
    public long maxSeq;
    public int mentionCount;
    public int mentionType;
    public com.kuaishou.protobuf.im.message.Messages messages;
    public boolean muted;
    public int priority;
    public long readSeq;
    public com.kuaishou.protobuf.im.message.Reminders reminders;
    public int targetType;
    public long timestamp;
    public int type;
    public int unreadCount;
    public static SessionItem[] emptyArray() {
        if (empty == null) empty = new SessionItem[0];
        return empty;
    }
    public static SessionItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionItem(), data);
    }
}
