// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.cloud.channel.nano.ChannelMembersResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.cloud.channel.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ChannelMembersResponse extends FieldsNano {
    private static volatile ChannelMembersResponse[] empty;
    public com.kuaishou.protobuf.basic.nano.User[] members = com.kuaishou.protobuf.basic.nano.User.emptyArray();
    public static ChannelMembersResponse[] emptyArray() {
        if (empty == null) empty = new ChannelMembersResponse[0];
        return empty;
    }
    public static ChannelMembersResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ChannelMembersResponse(), data);
    }
}
