// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.SessionPush
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class SessionPush extends FieldsNano {
    private static volatile SessionPush[] empty;
    public int accountType;
    public int categoryId;
    public byte[] extra = WireFormatNano.EMPTY_BYTES;
    public String groupId = "";
    public long lastUpdateTime;
    public com.kuaishou.proto.MessageProto.PullMessage[] latestMessages;
    public boolean markUnread;
    public long maxSeq;
    public boolean mute;
    public int priority;
    public long readSeq;
    public com.kuaishou.proto.im.message.SessionMember[] reminders = com.kuaishou.proto.im.message.SessionMember.emptyArray();
    public int targetType;
    public com.kuaishou.proto.im.message.TargetUser targetUser;
    public int unreadCount;
    public static SessionPush[] emptyArray() {
        if (empty == null) empty = new SessionPush[0];
        return empty;
    }
    public static SessionPush parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SessionPush(), data);
    }
}
