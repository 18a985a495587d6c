// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.message.ChatMessage
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class ChatMessage extends FieldsNano {
    private static volatile ChatMessage[] empty;
    public long clientSeq;
    public int contentType;
    public String extFlags = "";
    public byte[] extraData = WireFormatNano.EMPTY_BYTES;
    public String groupTarget = "";
    public byte[] payload = WireFormatNano.EMPTY_BYTES;
    public com.kuaishou.protobuf.im.basic.AppTarget receiver;
    public com.kuaishou.protobuf.im.message.RemindContainer remindContainer;
    public String sendFlag = "";
    public com.kuaishou.protobuf.im.basic.AppTarget sender;
    public long seq;
    public String text = "";
    public static ChatMessage[] emptyArray() {
        if (empty == null) empty = new ChatMessage[0];
        return empty;
    }
    public static ChatMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ChatMessage(), data);
    }
}
