package com.kwai.imsdk.internal.cache;

import com.kwai.imsdk.attachment.BaseAttachment;

import io.reactivex.functions.Function;

/**
 * Maps an attachment to its local seq, the seq that receipt keys in this package use.
 */
public final class MessageReceiptCache$2 implements Function {
    final MessageReceiptCache cache;

    public MessageReceiptCache$2(MessageReceiptCache receiptCache) {
        this.cache = receiptCache;
    }

    @Override
    public final Object apply(Object obj) {
        return ((BaseAttachment) obj).getLocalSeq();
    }
}
