// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.protobuf.log.common.ClientCommon
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.log.common;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ClientCommon {

    public static final class DevicePackage extends FieldsNano {
        private static volatile DevicePackage[] empty;
        public String model = "";
        public String osVersion = "";
        public static DevicePackage[] emptyArray() {
            if (empty == null) empty = new DevicePackage[0];
            return empty;
        }
        public static DevicePackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new DevicePackage(), data);
        }
    }

    public static final class Experiment extends FieldsNano {
        private static volatile Experiment[] empty;
        public String name = "";
        public String value = "";
        public static Experiment[] emptyArray() {
            if (empty == null) empty = new Experiment[0];
            return empty;
        }
        public static Experiment parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new Experiment(), data);
        }
    }

    public static final class IdentityPackage extends FieldsNano {
        private static volatile IdentityPackage[] empty;
        public String deviceId = "";
        public String globalId = "";
        public String iuId = "";
        public String userId = "";
        public static IdentityPackage[] emptyArray() {
            if (empty == null) empty = new IdentityPackage[0];
            return empty;
        }
        public static IdentityPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new IdentityPackage(), data);
        }
    }

    public static final class LocationPackage extends FieldsNano {
        private static volatile LocationPackage[] empty;
        public String city = "";
        public String country = "";
        public String county = "";
        public String latitude = "";
        public String longitude = "";
        public String province = "";
        public String street = "";
        public static LocationPackage[] emptyArray() {
            if (empty == null) empty = new LocationPackage[0];
            return empty;
        }
        public static LocationPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new LocationPackage(), data);
        }
    }

    public static final class NetworkPackage extends FieldsNano {
        private static volatile NetworkPackage[] empty;
        public String ip = "";
        public String isp = "";
        public int type;
        public static NetworkPackage[] emptyArray() {
            if (empty == null) empty = new NetworkPackage[0];
            return empty;
        }
        public static NetworkPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new NetworkPackage(), data);
        }
    }
}
