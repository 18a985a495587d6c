// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.cloud.channel.nano.ChannelHeartbeatResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.cloud.channel.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ChannelHeartbeatResponse extends FieldsNano {
    private static volatile ChannelHeartbeatResponse[] empty;
    public static ChannelHeartbeatResponse[] emptyArray() {
        if (empty == null) empty = new ChannelHeartbeatResponse[0];
        return empty;
    }
    public static ChannelHeartbeatResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ChannelHeartbeatResponse(), data);
    }
}
