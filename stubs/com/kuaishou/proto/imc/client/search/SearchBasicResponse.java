// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.imc.client.search.SearchBasicResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.imc.client.search;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SearchBasicResponse extends FieldsNano {
    private static volatile SearchBasicResponse[] empty;
    public static SearchBasicResponse[] emptyArray() {
        if (empty == null) empty = new SearchBasicResponse[0];
        return empty;
    }
    public static SearchBasicResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SearchBasicResponse(), data);
    }
}
