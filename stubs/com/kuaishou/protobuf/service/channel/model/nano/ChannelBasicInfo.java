// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.service.channel.model.nano.ChannelBasicInfo
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.service.channel.model.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ChannelBasicInfo extends FieldsNano {
    private static volatile ChannelBasicInfo[] empty;
    public com.kuaishou.protobuf.service.channel.model.nano.Channel channel;
    public com.kuaishou.protobuf.service.channel.model.nano.Operation operation;
    public static ChannelBasicInfo[] emptyArray() {
        if (empty == null) empty = new ChannelBasicInfo[0];
        return empty;
    }
    public static ChannelBasicInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ChannelBasicInfo(), data);
    }
}
