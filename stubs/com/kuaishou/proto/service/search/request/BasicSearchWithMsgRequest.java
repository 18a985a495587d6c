// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.service.search.request.BasicSearchWithMsgRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.service.search.request;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class BasicSearchWithMsgRequest extends FieldsNano {
    private static volatile BasicSearchWithMsgRequest[] empty;
    public String keyword = "";
    public int searchLength;
    public static BasicSearchWithMsgRequest[] emptyArray() {
        if (empty == null) empty = new BasicSearchWithMsgRequest[0];
        return empty;
    }
    public static BasicSearchWithMsgRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new BasicSearchWithMsgRequest(), data);
    }
}
