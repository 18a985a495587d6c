// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.protobuf.log.common.ClientBase
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.log.common;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ClientBase {

    public static final class AppPackage extends FieldsNano {
        private static volatile AppPackage[] empty;
        public String channel = "";
        public String language = "";
        public String packageName = "";
        public String platform = "";
        public int product;
        public String productName = "";
        public int versionCode;
        public String versionName = "";
        public static AppPackage[] emptyArray() {
            if (empty == null) empty = new AppPackage[0];
            return empty;
        }
        public static AppPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new AppPackage(), data);
        }
    }

    public static final class CommonPackage extends FieldsNano {
        private static volatile CommonPackage[] empty;
        public com.kuaishou.protobuf.log.common.ClientBase.AppPackage appPackage;
        public com.kuaishou.protobuf.log.common.ClientCommon.DevicePackage devicePackage;
        public String experiment = "";
        public com.kuaishou.protobuf.log.common.ClientCommon.IdentityPackage identityPackage;
        public com.kuaishou.protobuf.log.common.ClientCommon.LocationPackage locationPackage;
        public com.kuaishou.protobuf.log.common.ClientCommon.NetworkPackage networkPackage;
        public String safetyId = "";
        public String sdkVersion = "";
        public static CommonPackage[] emptyArray() {
            if (empty == null) empty = new CommonPackage[0];
            return empty;
        }
        public static CommonPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new CommonPackage(), data);
        }
    }
}
