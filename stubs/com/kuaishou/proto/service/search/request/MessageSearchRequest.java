// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.service.search.request.MessageSearchRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.service.search.request;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class MessageSearchRequest extends FieldsNano {
    private static volatile MessageSearchRequest[] empty;
    public com.kuaishou.proto.im.message.ConversationKey conversation;
    public com.kuaishou.proto.im.basic.AppUserId fromUser;
    public String[] keywords = WireFormatNano.EMPTY_STRING_ARRAY;
    public int[] msgTypes = WireFormatNano.EMPTY_INT_ARRAY;
    public long offset;
    public String source = "";
    public com.kuaishou.proto.service.search.request.TimeRange timeRange;
    public static MessageSearchRequest[] emptyArray() {
        if (empty == null) empty = new MessageSearchRequest[0];
        return empty;
    }
    public static MessageSearchRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new MessageSearchRequest(), data);
    }
}
