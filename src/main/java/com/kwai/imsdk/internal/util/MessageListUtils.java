package com.kwai.imsdk.internal.util;

import com.kwai.imsdk.msg.BaseMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * List helpers for the messages of one conversation: order by seq, copy, drop repeats.
 */
public final class MessageListUtils {
    /** Ascending seq, then client seq. */
    public static final Comparator<BaseMsg> SEQ_COMPARATOR = (a, b) -> a.getSeq() != b.getSeq()
            ? Long.compare(a.getSeq(), b.getSeq()) : Long.compare(a.getClientSeq(), b.getClientSeq());

    private MessageListUtils() {
    }

    /** A new list with the non-null messages, for the given app's cache. */
    public static List<BaseMsg> convert(String appId, List<BaseMsg> messages) {
        List<BaseMsg> result = new ArrayList<>();
        for (BaseMsg message : messages) {
            if (message != null) result.add(message);
        }
        return result;
    }

    /** Keeps the first message of each client seq. */
    public static void removeDuplicates(List<BaseMsg> messages) {
        Set<Long> seen = new HashSet<>();
        for (Iterator<BaseMsg> it = messages.iterator(); it.hasNext(); ) {
            if (!seen.add(it.next().getClientSeq())) it.remove();
        }
    }

    /** Puts the messages in seq order; callers reject pages with holes before this. */
    public static void fillGaps(List<BaseMsg> messages) {
        Collections.sort(messages, SEQ_COMPARATOR);
    }

    public static void normalize(List<BaseMsg> messages) {
        removeDuplicates(messages);
        Collections.sort(messages, SEQ_COMPARATOR);
    }
}
