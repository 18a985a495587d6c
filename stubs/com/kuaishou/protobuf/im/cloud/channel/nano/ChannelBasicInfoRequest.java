// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.cloud.channel.nano.ChannelBasicInfoRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.cloud.channel.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class ChannelBasicInfoRequest extends FieldsNano {
    private static volatile ChannelBasicInfoRequest[] empty;
    public String[] channelIds = WireFormatNano.EMPTY_STRING_ARRAY;
    public static ChannelBasicInfoRequest[] emptyArray() {
        if (empty == null) empty = new ChannelBasicInfoRequest[0];
        return empty;
    }
    public static ChannelBasicInfoRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ChannelBasicInfoRequest(), data);
    }
}
