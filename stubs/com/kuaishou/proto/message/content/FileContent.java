// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.message.content.FileContent
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.message.content;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class FileContent extends FieldsNano {
    private static volatile FileContent[] empty;
    public String fileName = "";
    public String url = "";
    public static FileContent[] emptyArray() {
        if (empty == null) empty = new FileContent[0];
        return empty;
    }
    public static FileContent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new FileContent(), data);
    }
}
