// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.protobuf.im.message.redpacket.RedPacketMessages
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.message.redpacket;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class RedPacketMessages {

    public static final class BalanceResult extends FieldsNano {
        private static volatile BalanceResult[] empty;
        public long balance;
        public static BalanceResult[] emptyArray() {
            if (empty == null) empty = new BalanceResult[0];
            return empty;
        }
        public static BalanceResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new BalanceResult(), data);
        }
    }

    public static final class CreateRedPacketRequest extends FieldsNano {
        private static volatile CreateRedPacketRequest[] empty;
        public long amount;
        public static CreateRedPacketRequest[] emptyArray() {
            if (empty == null) empty = new CreateRedPacketRequest[0];
            return empty;
        }
        public static CreateRedPacketRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new CreateRedPacketRequest(), data);
        }
    }

    public static final class HistoryResponse extends FieldsNano {
        private static volatile HistoryResponse[] empty;
        public long cursor;
        public static HistoryResponse[] emptyArray() {
            if (empty == null) empty = new HistoryResponse[0];
            return empty;
        }
        public static HistoryResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new HistoryResponse(), data);
        }
    }

    public static final class OpenRecord extends FieldsNano {
        private static volatile OpenRecord[] empty;
        public long amount;
        public long timestamp;
        public com.kuaishou.proto.basic.BasicProtos.User user;
        public static OpenRecord[] emptyArray() {
            if (empty == null) empty = new OpenRecord[0];
            return empty;
        }
        public static OpenRecord parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new OpenRecord(), data);
        }
    }

    public static final class OpenResult extends FieldsNano {
        private static volatile OpenResult[] empty;
        public long amount;
        public String redPacketId = "";
        public long timestamp;
        public static OpenResult[] emptyArray() {
            if (empty == null) empty = new OpenResult[0];
            return empty;
        }
        public static OpenResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new OpenResult(), data);
        }
    }

    public static final class ReceivedHistory extends FieldsNano {
        private static volatile ReceivedHistory[] empty;
        public String luckiestTimes = "";
        public com.kuaishou.protobuf.im.message.redpacket.RedPacketMessages.ReceivedRecord[] records = com.kuaishou.protobuf.im.message.redpacket.RedPacketMessages.ReceivedRecord.emptyArray();
        public String totalAmount = "";
        public String totalQuantity = "";
        public static ReceivedHistory[] emptyArray() {
            if (empty == null) empty = new ReceivedHistory[0];
            return empty;
        }
        public static ReceivedHistory parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ReceivedHistory(), data);
        }
    }

    public static final class ReceivedRecord extends FieldsNano {
        private static volatile ReceivedRecord[] empty;
        public long amount;
        public String luckiest = "";
        public long openTime;
        public String redPacketId = "";
        public com.kuaishou.proto.basic.BasicProtos.User user;
        public static ReceivedRecord[] emptyArray() {
            if (empty == null) empty = new ReceivedRecord[0];
            return empty;
        }
        public static ReceivedRecord parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ReceivedRecord(), data);
        }
    }

    public static final class RedPacketDetailResult extends FieldsNano {
        private static volatile RedPacketDetailResult[] empty;
        public com.kuaishou.protobuf.im.message.redpacket.RedPacketMessages.RedPacketInfo info;
        public String records = "";
        public static RedPacketDetailResult[] emptyArray() {
            if (empty == null) empty = new RedPacketDetailResult[0];
            return empty;
        }
        public static RedPacketDetailResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new RedPacketDetailResult(), data);
        }
    }

    public static final class RedPacketInfo extends FieldsNano {
        private static volatile RedPacketInfo[] empty;
        public long amount;
        public com.kuaishou.protobuf.im.message.ChatTarget chatTarget;
        public long completeTime;
        public long createTime;
        public long expiredTimestamp;
        public byte[] extra = WireFormatNano.EMPTY_BYTES;
        public String quantity = "";
        public String redPacketId = "";
        public com.kuaishou.protobuf.im.message.redpacket.RedPacketMessages.Sender sender;
        public int status;
        public int type;
        public static RedPacketInfo[] emptyArray() {
            if (empty == null) empty = new RedPacketInfo[0];
            return empty;
        }
        public static RedPacketInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new RedPacketInfo(), data);
        }
    }

    public static final class RedPacketStatusResult extends FieldsNano {
        private static volatile RedPacketStatusResult[] empty;
        public String redPacketId = "";
        public int status;
        public static RedPacketStatusResult[] emptyArray() {
            if (empty == null) empty = new RedPacketStatusResult[0];
            return empty;
        }
        public static RedPacketStatusResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new RedPacketStatusResult(), data);
        }
    }

    public static final class SendResult extends FieldsNano {
        private static volatile SendResult[] empty;
        public long balance;
        public String redPacketId = "";
        public static SendResult[] emptyArray() {
            if (empty == null) empty = new SendResult[0];
            return empty;
        }
        public static SendResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new SendResult(), data);
        }
    }

    public static final class SendToMembersRequest extends FieldsNano {
        private static volatile SendToMembersRequest[] empty;
        public long amount;
        public int quantity;
        public com.kuaishou.protobuf.basic.BasicMessages.AppUserId[] users = com.kuaishou.protobuf.basic.BasicMessages.AppUserId.emptyArray();
        public static SendToMembersRequest[] emptyArray() {
            if (empty == null) empty = new SendToMembersRequest[0];
            return empty;
        }
        public static SendToMembersRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new SendToMembersRequest(), data);
        }
    }

    public static final class SendToUsersRequest extends FieldsNano {
        private static volatile SendToUsersRequest[] empty;
        public long amount;
        public int quantity;
        public com.kuaishou.protobuf.basic.BasicMessages.AppUserId[] users = com.kuaishou.protobuf.basic.BasicMessages.AppUserId.emptyArray();
        public static SendToUsersRequest[] emptyArray() {
            if (empty == null) empty = new SendToUsersRequest[0];
            return empty;
        }
        public static SendToUsersRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new SendToUsersRequest(), data);
        }
    }

    public static final class Sender extends FieldsNano {
        private static volatile Sender[] empty;
        public static Sender[] emptyArray() {
            if (empty == null) empty = new Sender[0];
            return empty;
        }
        public static Sender parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new Sender(), data);
        }
    }

    public static final class SentHistory extends FieldsNano {
        private static volatile SentHistory[] empty;
        public com.kuaishou.protobuf.im.message.redpacket.RedPacketMessages.SentRecord[] records = com.kuaishou.protobuf.im.message.redpacket.RedPacketMessages.SentRecord.emptyArray();
        public String totalAmount = "";
        public String totalQuantity = "";
        public static SentHistory[] emptyArray() {
            if (empty == null) empty = new SentHistory[0];
            return empty;
        }
        public static SentHistory parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new SentHistory(), data);
        }
    }

    public static final class SentRecord extends FieldsNano {
        private static volatile SentRecord[] empty;
        public long amount;
        public long createTime;
        public long expiredTime;
        public long openTime;
        public String quantity = "";
        public String redPacketId = "";
        public int status;
        public int type;
        public static SentRecord[] emptyArray() {
            if (empty == null) empty = new SentRecord[0];
            return empty;
        }
        public static SentRecord parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new SentRecord(), data);
        }
    }
}
