// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.imc.client.search.SearchBasicInfosResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.imc.client.search;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SearchBasicInfosResponse extends FieldsNano {
    private static volatile SearchBasicInfosResponse[] empty;
    public static SearchBasicInfosResponse[] emptyArray() {
        if (empty == null) empty = new SearchBasicInfosResponse[0];
        return empty;
    }
    public static SearchBasicInfosResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SearchBasicInfosResponse(), data);
    }
}
