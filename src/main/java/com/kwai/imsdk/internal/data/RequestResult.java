/*
 * Immutable outcome of a server request: a status code, a message, raw payload bytes, and an
 * optional SyncCursor of sequence bounds and paging values.
 */
package com.kwai.imsdk.internal.data;

import com.kwai.imsdk.internal.client.MessageSDKErrorCode;

public final class RequestResult {

    public final SyncCursor cursor;
    public final byte[] payload;
    public final String message;
    public final int code;

    /**
     * Simplified constructor
     */
    public RequestResult(MessageSDKErrorCode.ERROR error) {
        // Takes the code and message from the error constant and leaves payload and cursor null,
        // so readers must null-check both.
        this.code = error.code;
        this.message = error.msg;
        this.payload = null;
        this.cursor = null;
    }

    public RequestResult(int code, String message, byte[] payload, SyncCursor cursor) {
        this.cursor = cursor;
        this.payload = payload;
        this.message = message;
        this.code = code;
    }

    /**
     * Holds the min and max seq, the cursor seq, and the limit, offset and flags values; all are
     * final and stored as passed.
     */
    public static final class SyncCursor {
        public final long minSeq;
        public final long maxSeq;
        public final long cursorSeq;
        public final int limit;
        public final int offset;
        public final int flags;

        public SyncCursor(long minSeq, long maxSeq, long cursorSeq, int limit, int offset, int flags) {
            this.minSeq = minSeq;
            this.maxSeq = maxSeq;
            this.cursorSeq = cursorSeq;
            this.limit = limit;
            this.offset = offset;
            this.flags = flags;
        }
    }
}
