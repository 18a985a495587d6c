package com.kwai.imsdk.internal.client;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client seqs of the messages the server took during this run of the app.
 */
public final class SentMessageCache {
    private static final Set<Long> SENT = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private SentMessageCache() {
    }

    public static void add(long clientSeq) {
        SENT.add(clientSeq);
    }

    public static boolean contains(long clientSeq) {
        return SENT.contains(clientSeq);
    }
}
