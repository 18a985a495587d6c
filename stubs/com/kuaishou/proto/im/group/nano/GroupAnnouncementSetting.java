// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.group.nano.GroupAnnouncementSetting
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupAnnouncementSetting extends FieldsNano {
    private static volatile GroupAnnouncementSetting[] empty;
    public String announcement = "";
    public boolean push;
    public boolean sync;
    public static GroupAnnouncementSetting[] emptyArray() {
        if (empty == null) empty = new GroupAnnouncementSetting[0];
        return empty;
    }
    public static GroupAnnouncementSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new GroupAnnouncementSetting(), data);
    }
}
