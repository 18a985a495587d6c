// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.imc.client.search.SearchMessagesResponse
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.imc.client.search;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SearchMessagesResponse extends FieldsNano {
    private static volatile SearchMessagesResponse[] empty;
    public static SearchMessagesResponse[] emptyArray() {
        if (empty == null) empty = new SearchMessagesResponse[0];
        return empty;
    }
    public static SearchMessagesResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SearchMessagesResponse(), data);
    }
}
