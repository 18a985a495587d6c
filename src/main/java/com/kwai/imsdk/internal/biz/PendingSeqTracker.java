package com.kwai.imsdk.internal.biz;

import com.kwai.imsdk.internal.cache.PendingIdTracker;
import com.kwai.imsdk.internal.client.SentMessageCache;

/**
 * Client seqs of messages being sent: tracked when sending starts, released when it fails,
 * confirmed (and remembered as sent) when the server took the message.
 */
public final class PendingSeqTracker {
    private static final PendingSeqTracker INSTANCE = new PendingSeqTracker();

    public static PendingSeqTracker get() {
        return INSTANCE;
    }

    public void track(long clientSeq) {
        PendingIdTracker.getInstance().markPending(clientSeq);
    }

    public void release(long clientSeq) {
        PendingIdTracker.getInstance().unmarkPending(clientSeq);
    }

    public void confirm(long clientSeq) {
        SentMessageCache.add(clientSeq);
        PendingIdTracker.getInstance().unmarkPending(clientSeq);
    }
}
