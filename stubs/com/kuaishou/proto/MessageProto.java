// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.proto.MessageProto
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.nano.FieldsNano;

public final class MessageProto {

    public static final class Mention extends FieldsNano {
        private static volatile Mention[] empty;
        public int length;
        public int startIndex;
        public String targetUid = "";
        public int type;
        public static Mention[] emptyArray() {
            if (empty == null) empty = new Mention[0];
            return empty;
        }
        public static Mention parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new Mention(), data);
        }
    }

    public static final class PullMessage extends FieldsNano {
        private static volatile PullMessage[] empty;
        public int category;
        public long clientSeq;
        public byte[] content = WireFormatNano.EMPTY_BYTES;
        public int contentType;
        public long createdTime;
        public boolean encrypted;
        public byte[] extraBytes = WireFormatNano.EMPTY_BYTES;
        public com.kuaishou.proto.CommonProto.AppUser from;
        public boolean hidden;
        public boolean needSync;
        public int readState;
        public com.kuaishou.proto.MessageProto.Mention[] remind = com.kuaishou.proto.MessageProto.Mention.emptyArray();
        public String senderKey = "";
        public long seqId;
        public long sortTime;
        public int subType;
        public int syncState;
        public com.kuaishou.proto.CommonProto.AppUser to;
        public static PullMessage[] emptyArray() {
            if (empty == null) empty = new PullMessage[0];
            return empty;
        }
        public static PullMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new PullMessage(), data);
        }
    }

    public static final class PullNewResponse extends FieldsNano {
        private static volatile PullNewResponse[] empty;
        public com.kuaishou.proto.MessageProto.PullMessage[] messages = com.kuaishou.proto.MessageProto.PullMessage.emptyArray();
        public static PullNewResponse[] emptyArray() {
            if (empty == null) empty = new PullNewResponse[0];
            return empty;
        }
        public static PullNewResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new PullNewResponse(), data);
        }
    }

    public static final class PullOldResponse extends FieldsNano {
        private static volatile PullOldResponse[] empty;
        public com.kuaishou.proto.MessageProto.PullMessage[] messages = com.kuaishou.proto.MessageProto.PullMessage.emptyArray();
        public static PullOldResponse[] emptyArray() {
            if (empty == null) empty = new PullOldResponse[0];
            return empty;
        }
        public static PullOldResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new PullOldResponse(), data);
        }
    }

    public static final class ReceiptInfo extends FieldsNano {
        private static volatile ReceiptInfo[] empty;
        public int readCount;
        public long seq;
        public long serverTime;
        public int unreadCount;
        public static ReceiptInfo[] emptyArray() {
            if (empty == null) empty = new ReceiptInfo[0];
            return empty;
        }
        public static ReceiptInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ReceiptInfo(), data);
        }
    }

    public static final class ReceiptTarget extends FieldsNano {
        private static volatile ReceiptTarget[] empty;
        public String target = "";
        public int targetType;
        public static ReceiptTarget[] emptyArray() {
            if (empty == null) empty = new ReceiptTarget[0];
            return empty;
        }
        public static ReceiptTarget parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ReceiptTarget(), data);
        }
    }

    public static final class SyncRequest extends FieldsNano {
        private static volatile SyncRequest[] empty;
        public com.kuaishou.proto.CommonProto.AppUser appUser;
        public long seqFrom;
        public long seqTo;
        public String target = "";
        public int targetType;
        public static SyncRequest[] emptyArray() {
            if (empty == null) empty = new SyncRequest[0];
            return empty;
        }
        public static SyncRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new SyncRequest(), data);
        }
    }
}
