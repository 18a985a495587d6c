// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.protobuf.im.basic.config.nano.SampleRateConfig
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.basic.config.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class SampleRateConfig extends FieldsNano {
    private static volatile SampleRateConfig[] empty;
    public double commandSampleRate;
    public double networkFlowCostSampleRate;
    public static SampleRateConfig[] emptyArray() {
        if (empty == null) empty = new SampleRateConfig[0];
        return empty;
    }
    public static SampleRateConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return parse(new SampleRateConfig(), data);
    }
}
