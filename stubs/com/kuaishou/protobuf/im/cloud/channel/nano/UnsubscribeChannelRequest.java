// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.cloud.channel.nano.UnsubscribeChannelRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.cloud.channel.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class UnsubscribeChannelRequest extends FieldsNano {
    private static volatile UnsubscribeChannelRequest[] empty;
    public String channelId = "";
    public static UnsubscribeChannelRequest[] emptyArray() {
        if (empty == null) empty = new UnsubscribeChannelRequest[0];
        return empty;
    }
    public static UnsubscribeChannelRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new UnsubscribeChannelRequest(), data);
    }
}
