// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.client.log.stat.proto.ClientStat
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.client.log.stat.proto;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ClientStat {

    public static final class ApiCostPackage extends FieldsNano {
        private static volatile ApiCostPackage[] empty;
        public String connectCost = "";
        public String connectStart = "";
        public String dnsCost = "";
        public String dnsStart = "";
        public String errorMessage = "";
        public String host = "";
        public int httpCode;
        public String keepAlive = "";
        public boolean proxyUsed;
        public String remark = "";
        public String requestCost = "";
        public long requestSize;
        public String requestStart = "";
        public String responseCost = "";
        public long responseSize;
        public String responseStart = "";
        public int retryTimes;
        public String sampleRatio = "";
        public String totalCost = "";
        public String url = "";
        public long waitingTime;
        public String xKslogid = "";
        public String xRequestId = "";
        public static ApiCostPackage[] emptyArray() {
            if (empty == null) empty = new ApiCostPackage[0];
            return empty;
        }
        public static ApiCostPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ApiCostPackage(), data);
        }
    }

    public static final class StatPackage extends FieldsNano {
        private static volatile StatPackage[] empty;
        public com.kuaishou.client.log.stat.proto.ClientStat.ApiCostPackage apiCostPackage;
        public static StatPackage[] emptyArray() {
            if (empty == null) empty = new StatPackage[0];
            return empty;
        }
        public static StatPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new StatPackage(), data);
        }
    }
}
