// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.cloud.channel.nano.UnsubscribeChannelResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.cloud.channel.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class UnsubscribeChannelResponse extends FieldsNano {
    private static volatile UnsubscribeChannelResponse[] empty;
    public static UnsubscribeChannelResponse[] emptyArray() {
        if (empty == null) empty = new UnsubscribeChannelResponse[0];
        return empty;
    }
    public static UnsubscribeChannelResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new UnsubscribeChannelResponse(), data);
    }
}
