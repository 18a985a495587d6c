// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.protocol.im.redpacket.nano.RedPacketProto
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protocol.im.redpacket.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class RedPacketProto {

    public static final class BalanceResponse extends FieldsNano {
        private static volatile BalanceResponse[] empty;
        public static BalanceResponse[] emptyArray() {
            if (empty == null) empty = new BalanceResponse[0];
            return empty;
        }
        public static BalanceResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new BalanceResponse(), data);
        }
    }

    public static final class CreateRedPacketRequest extends FieldsNano {
        private static volatile CreateRedPacketRequest[] empty;
        public byte[] extra = WireFormatNano.EMPTY_BYTES;
        public com.kuaishou.protocol.basic.BasicProto.Target target;
        public static CreateRedPacketRequest[] emptyArray() {
            if (empty == null) empty = new CreateRedPacketRequest[0];
            return empty;
        }
        public static CreateRedPacketRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new CreateRedPacketRequest(), data);
        }
    }

    public static final class CreateRedPacketResponse extends FieldsNano {
        private static volatile CreateRedPacketResponse[] empty;
        public static CreateRedPacketResponse[] emptyArray() {
            if (empty == null) empty = new CreateRedPacketResponse[0];
            return empty;
        }
        public static CreateRedPacketResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new CreateRedPacketResponse(), data);
        }
    }

    public static final class GroupIdenticalRedPacketItem extends FieldsNano {
        private static volatile GroupIdenticalRedPacketItem[] empty;
        public static GroupIdenticalRedPacketItem[] emptyArray() {
            if (empty == null) empty = new GroupIdenticalRedPacketItem[0];
            return empty;
        }
        public static GroupIdenticalRedPacketItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new GroupIdenticalRedPacketItem(), data);
        }
    }

    public static final class GroupRandomRedPacketItem extends FieldsNano {
        private static volatile GroupRandomRedPacketItem[] empty;
        public static GroupRandomRedPacketItem[] emptyArray() {
            if (empty == null) empty = new GroupRandomRedPacketItem[0];
            return empty;
        }
        public static GroupRandomRedPacketItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new GroupRandomRedPacketItem(), data);
        }
    }

    public static final class HistoryRequest extends FieldsNano {
        private static volatile HistoryRequest[] empty;
        public long beginTime;
        public long endTime;
        public int type;
        public String userId = "";
        public static HistoryRequest[] emptyArray() {
            if (empty == null) empty = new HistoryRequest[0];
            return empty;
        }
        public static HistoryRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new HistoryRequest(), data);
        }
    }

    public static final class HistoryResponse extends FieldsNano {
        private static volatile HistoryResponse[] empty;
        public static HistoryResponse[] emptyArray() {
            if (empty == null) empty = new HistoryResponse[0];
            return empty;
        }
        public static HistoryResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new HistoryResponse(), data);
        }
    }

    public static final class OpenRedPacketRequest extends FieldsNano {
        private static volatile OpenRedPacketRequest[] empty;
        public String redPacketId = "";
        public static OpenRedPacketRequest[] emptyArray() {
            if (empty == null) empty = new OpenRedPacketRequest[0];
            return empty;
        }
        public static OpenRedPacketRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new OpenRedPacketRequest(), data);
        }
    }

    public static final class OpenRedPacketResponse extends FieldsNano {
        private static volatile OpenRedPacketResponse[] empty;
        public static OpenRedPacketResponse[] emptyArray() {
            if (empty == null) empty = new OpenRedPacketResponse[0];
            return empty;
        }
        public static OpenRedPacketResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new OpenRedPacketResponse(), data);
        }
    }

    public static final class RedPacketDetailRequest extends FieldsNano {
        private static volatile RedPacketDetailRequest[] empty;
        public String redPacketId = "";
        public static RedPacketDetailRequest[] emptyArray() {
            if (empty == null) empty = new RedPacketDetailRequest[0];
            return empty;
        }
        public static RedPacketDetailRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new RedPacketDetailRequest(), data);
        }
    }

    public static final class RedPacketDetailResponse extends FieldsNano {
        private static volatile RedPacketDetailResponse[] empty;
        public static RedPacketDetailResponse[] emptyArray() {
            if (empty == null) empty = new RedPacketDetailResponse[0];
            return empty;
        }
        public static RedPacketDetailResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new RedPacketDetailResponse(), data);
        }
    }

    public static final class RedPacketStatusRequest extends FieldsNano {
        private static volatile RedPacketStatusRequest[] empty;
        public String redPacketId = "";
        public static RedPacketStatusRequest[] emptyArray() {
            if (empty == null) empty = new RedPacketStatusRequest[0];
            return empty;
        }
        public static RedPacketStatusRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new RedPacketStatusRequest(), data);
        }
    }

    public static final class RedPacketStatusResponse extends FieldsNano {
        private static volatile RedPacketStatusResponse[] empty;
        public static RedPacketStatusResponse[] emptyArray() {
            if (empty == null) empty = new RedPacketStatusResponse[0];
            return empty;
        }
        public static RedPacketStatusResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new RedPacketStatusResponse(), data);
        }
    }

    public static final class UnbindAccountRequest extends FieldsNano {
        private static volatile UnbindAccountRequest[] empty;
        public int type;
        public static UnbindAccountRequest[] emptyArray() {
            if (empty == null) empty = new UnbindAccountRequest[0];
            return empty;
        }
        public static UnbindAccountRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new UnbindAccountRequest(), data);
        }
    }

    public static final class UnbindAccountResponse extends FieldsNano {
        private static volatile UnbindAccountResponse[] empty;
        public static UnbindAccountResponse[] emptyArray() {
            if (empty == null) empty = new UnbindAccountResponse[0];
            return empty;
        }
        public static UnbindAccountResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new UnbindAccountResponse(), data);
        }
    }
}
