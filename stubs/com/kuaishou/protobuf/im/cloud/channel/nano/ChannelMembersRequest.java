// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.cloud.channel.nano.ChannelMembersRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.cloud.channel.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ChannelMembersRequest extends FieldsNano {
    private static volatile ChannelMembersRequest[] empty;
    public String channelId = "";
    public static ChannelMembersRequest[] emptyArray() {
        if (empty == null) empty = new ChannelMembersRequest[0];
        return empty;
    }
    public static ChannelMembersRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ChannelMembersRequest(), data);
    }
}
