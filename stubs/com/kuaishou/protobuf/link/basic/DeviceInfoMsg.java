// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.link.basic.DeviceInfoMsg
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.link.basic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class DeviceInfoMsg extends FieldsNano {
    private static volatile DeviceInfoMsg[] empty;
    public String deviceId = "";
    public String kwaiDid = "";
    public String manufacturer = "";
    public String model = "";
    public int osType;
    public String softDid = "";
    public static DeviceInfoMsg[] emptyArray() {
        if (empty == null) empty = new DeviceInfoMsg[0];
        return empty;
    }
    public static DeviceInfoMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new DeviceInfoMsg(), data);
    }
}
