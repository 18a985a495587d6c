// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.service.search.request.BasicSearchRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.service.search.request;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class BasicSearchRequest extends FieldsNano {
    private static volatile BasicSearchRequest[] empty;
    public String keyword = "";
    public static BasicSearchRequest[] emptyArray() {
        if (empty == null) empty = new BasicSearchRequest[0];
        return empty;
    }
    public static BasicSearchRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new BasicSearchRequest(), data);
    }
}
