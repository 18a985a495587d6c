// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.imc.client.search.SearchFlatResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.imc.client.search;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SearchFlatResponse extends FieldsNano {
    private static volatile SearchFlatResponse[] empty;
    public static SearchFlatResponse[] emptyArray() {
        if (empty == null) empty = new SearchFlatResponse[0];
        return empty;
    }
    public static SearchFlatResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SearchFlatResponse(), data);
    }
}
