// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.im.proto.channel.nano.ImChannel
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.im.proto.channel.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ImChannel {

    public static final class ChannelHeartbeatResponse extends FieldsNano {
        private static volatile ChannelHeartbeatResponse[] empty;
        public static ChannelHeartbeatResponse[] emptyArray() {
            if (empty == null) empty = new ChannelHeartbeatResponse[0];
            return empty;
        }
        public static ChannelHeartbeatResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ChannelHeartbeatResponse(), data);
        }
    }

    public static final class ChannelInfo extends FieldsNano {
        private static volatile ChannelInfo[] empty;
        public static ChannelInfo[] emptyArray() {
            if (empty == null) empty = new ChannelInfo[0];
            return empty;
        }
        public static ChannelInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ChannelInfo(), data);
        }
    }

    public static final class ChannelMember extends FieldsNano {
        private static volatile ChannelMember[] empty;
        public static ChannelMember[] emptyArray() {
            if (empty == null) empty = new ChannelMember[0];
            return empty;
        }
        public static ChannelMember parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ChannelMember(), data);
        }
    }
}
