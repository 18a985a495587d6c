// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.cloud.channel.nano.ChannelBasicInfoResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.cloud.channel.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ChannelBasicInfoResponse extends FieldsNano {
    private static volatile ChannelBasicInfoResponse[] empty;
    public ChannelBasicInfo[] infos = ChannelBasicInfo.emptyArray();
    public static ChannelBasicInfoResponse[] emptyArray() {
        if (empty == null) empty = new ChannelBasicInfoResponse[0];
        return empty;
    }
    public static ChannelBasicInfoResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ChannelBasicInfoResponse(), data);
    }
}
