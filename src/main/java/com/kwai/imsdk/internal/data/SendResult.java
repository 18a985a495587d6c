package com.kwai.imsdk.internal.data;

import com.kwai.imsdk.internal.client.MessageSDKErrorCode;

/**
 * Outcome of sending one message: the error code and text (0 on success) and, when the server
 * took it, the seq information it gave the message.
 */
public class SendResult {
    /** What the server assigned to a sent message. */
    public static class SeqInfo {
        public final long messageId;
        public final long seq;
        public final long timestamp;
        public final int priority;
        public final int categoryId;
        public final int accountType;

        public SeqInfo(long messageId, long seq, long timestamp, int priority, int categoryId, int accountType) {
            this.messageId = messageId;
            this.seq = seq;
            this.timestamp = timestamp;
            this.priority = priority;
            this.categoryId = categoryId;
            this.accountType = accountType;
        }
    }

    private final int errorCode;
    private final String errorMsg;
    private final byte[] errorData;
    private final SeqInfo seqInfo;

    public SendResult(MessageSDKErrorCode.ERROR error, byte[] errorData) {
        this(error.code, error.msg, errorData, null);
    }

    public SendResult(int errorCode, String errorMsg, byte[] errorData, SeqInfo seqInfo) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.errorData = errorData;
        this.seqInfo = seqInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public byte[] getErrorData() {
        return errorData;
    }

    public SeqInfo getSeqInfo() {
        return seqInfo;
    }
}
