// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.service.search.request.FlatMessageSearchRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.service.search.request;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class FlatMessageSearchRequest extends FieldsNano {
    private static volatile FlatMessageSearchRequest[] empty;
    public String[] keywords = WireFormatNano.EMPTY_STRING_ARRAY;
    public String[] msgTypes = WireFormatNano.EMPTY_STRING_ARRAY;
    public long offset;
    public String source = "";
    public int targetType;
    public com.kuaishou.proto.im.basic.AppUserId[] targets = com.kuaishou.proto.im.basic.AppUserId.emptyArray();
    public com.kuaishou.proto.service.search.request.TimeRange timeRange;
    public static FlatMessageSearchRequest[] emptyArray() {
        if (empty == null) empty = new FlatMessageSearchRequest[0];
        return empty;
    }
    public static FlatMessageSearchRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new FlatMessageSearchRequest(), data);
    }
}
