// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.protocol.im.user.nano.UserProfile
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protocol.im.user.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class UserProfile {

    public static final class KickDeviceResponse extends FieldsNano {
        private static volatile KickDeviceResponse[] empty;
        public static KickDeviceResponse[] emptyArray() {
            if (empty == null) empty = new KickDeviceResponse[0];
            return empty;
        }
        public static KickDeviceResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new KickDeviceResponse(), data);
        }
    }

    public static final class LoginDevice extends FieldsNano {
        private static volatile LoginDevice[] empty;
        public int bizStatus;
        public String deviceId = "";
        public String deviceName = "";
        public String kpf = "";
        public long lastOnlineTime;
        public static LoginDevice[] emptyArray() {
            if (empty == null) empty = new LoginDevice[0];
            return empty;
        }
        public static LoginDevice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new LoginDevice(), data);
        }
    }

    public static final class LoginDeviceListResponse extends FieldsNano {
        private static volatile LoginDeviceListResponse[] empty;
        public static LoginDeviceListResponse[] emptyArray() {
            if (empty == null) empty = new LoginDeviceListResponse[0];
            return empty;
        }
        public static LoginDeviceListResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new LoginDeviceListResponse(), data);
        }
    }

    public static final class OnlineStatusItem extends FieldsNano {
        private static volatile OnlineStatusItem[] empty;
        public int status;
        public int statusType;
        public com.kuaishou.proto.basic.BasicProtos.User user;
        public static OnlineStatusItem[] emptyArray() {
            if (empty == null) empty = new OnlineStatusItem[0];
            return empty;
        }
        public static OnlineStatusItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new OnlineStatusItem(), data);
        }
    }

    public static final class SetDeviceBizStatusResponse extends FieldsNano {
        private static volatile SetDeviceBizStatusResponse[] empty;
        public static SetDeviceBizStatusResponse[] emptyArray() {
            if (empty == null) empty = new SetDeviceBizStatusResponse[0];
            return empty;
        }
        public static SetDeviceBizStatusResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new SetDeviceBizStatusResponse(), data);
        }
    }
}
