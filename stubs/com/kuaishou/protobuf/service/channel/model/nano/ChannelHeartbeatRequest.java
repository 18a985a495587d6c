// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.service.channel.model.nano.ChannelHeartbeatRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.service.channel.model.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class ChannelHeartbeatRequest extends FieldsNano {
    private static volatile ChannelHeartbeatRequest[] empty;
    public String[] channelIds = WireFormatNano.EMPTY_STRING_ARRAY;
    public static ChannelHeartbeatRequest[] emptyArray() {
        if (empty == null) empty = new ChannelHeartbeatRequest[0];
        return empty;
    }
    public static ChannelHeartbeatRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ChannelHeartbeatRequest(), data);
    }
}
