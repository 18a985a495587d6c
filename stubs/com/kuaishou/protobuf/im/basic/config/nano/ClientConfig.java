// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.basic.config.nano.ClientConfig
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.basic.config.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ClientConfig extends FieldsNano {
    private static volatile ClientConfig[] empty;
    public int channelUserHeartbeatInterval;
    public int clientSyncMinMs;
    public int downloadFileMaxLenPerRequest;
    public String fileResourceHost = "";
    public int heartbeatInterval;
    public int inputtingTipDisplayInterval;
    public String ktpUploadDomain = "";
    public com.kuaishou.protobuf.im.basic.config.nano.NetworkQualityConfig networkQualityConfig;
    public com.kuaishou.protobuf.im.basic.config.nano.SampleRateConfig sampleRateConfig;
    public int syncSessionInterval;
    public int uploadByKtpThreshold;
    public int userStatusInterval;
    public static ClientConfig[] emptyArray() {
        if (empty == null) empty = new ClientConfig[0];
        return empty;
    }
    public static ClientConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new ClientConfig(), data);
    }
}
