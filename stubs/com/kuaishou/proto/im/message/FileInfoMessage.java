// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.FileInfoMessage
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class FileInfoMessage extends FieldsNano {
    private static volatile FileInfoMessage[] empty;
    public String name = "";
    public int type;
    public String uri = "";
    public static FileInfoMessage[] emptyArray() {
        if (empty == null) empty = new FileInfoMessage[0];
        return empty;
    }
    public static FileInfoMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new FileInfoMessage(), data);
    }
}
