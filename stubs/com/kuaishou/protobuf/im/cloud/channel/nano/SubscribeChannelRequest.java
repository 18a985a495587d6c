// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.cloud.channel.nano.SubscribeChannelRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.cloud.channel.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SubscribeChannelRequest extends FieldsNano {
    private static volatile SubscribeChannelRequest[] empty;
    public String channelId = "";
    public boolean subscribe;
    public static SubscribeChannelRequest[] emptyArray() {
        if (empty == null) empty = new SubscribeChannelRequest[0];
        return empty;
    }
    public static SubscribeChannelRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SubscribeChannelRequest(), data);
    }
}
