// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.ClientInfoMsg
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ClientInfoMsg extends FieldsNano {
    private static volatile ClientInfoMsg[] empty;
    public String appName = "";
    public String appVersion = "";
    public String extensionInfo = "";
    public String releaseChannel = "";
    public String sdkVersion = "";
    public static ClientInfoMsg[] emptyArray() {
        if (empty == null) empty = new ClientInfoMsg[0];
        return empty;
    }
    public static ClientInfoMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ClientInfoMsg(), data);
    }
}
