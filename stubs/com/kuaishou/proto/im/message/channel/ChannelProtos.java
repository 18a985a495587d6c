// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.proto.im.message.channel.ChannelProtos
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message.channel;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class ChannelProtos {

    public static final class ChannelEvent extends FieldsNano {
        private static volatile ChannelEvent[] empty;
        public static ChannelEvent[] emptyArray() {
            if (empty == null) empty = new ChannelEvent[0];
            return empty;
        }
        public static ChannelEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ChannelEvent(), data);
        }
    }

    public static final class ChannelIdList extends FieldsNano {
        private static volatile ChannelIdList[] empty;
        public String[] channelIds = WireFormatNano.EMPTY_STRING_ARRAY;
        public static ChannelIdList[] emptyArray() {
            if (empty == null) empty = new ChannelIdList[0];
            return empty;
        }
        public static ChannelIdList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ChannelIdList(), data);
        }
    }

    public static final class ChannelMessage extends FieldsNano {
        private static volatile ChannelMessage[] empty;
        public static ChannelMessage[] emptyArray() {
            if (empty == null) empty = new ChannelMessage[0];
            return empty;
        }
        public static ChannelMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ChannelMessage(), data);
        }
    }
}
