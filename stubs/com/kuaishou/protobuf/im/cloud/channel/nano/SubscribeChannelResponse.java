// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.cloud.channel.nano.SubscribeChannelResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.cloud.channel.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SubscribeChannelResponse extends FieldsNano {
    private static volatile SubscribeChannelResponse[] empty;
    public static SubscribeChannelResponse[] emptyArray() {
        if (empty == null) empty = new SubscribeChannelResponse[0];
        return empty;
    }
    public static SubscribeChannelResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SubscribeChannelResponse(), data);
    }
}
