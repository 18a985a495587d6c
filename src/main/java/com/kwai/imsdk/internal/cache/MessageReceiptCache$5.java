package com.kwai.imsdk.internal.cache;

import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.data.MessageReceipt;

import io.reactivex.functions.Predicate;

public final class MessageReceiptCache$5 implements Predicate {
    final MessageReceiptCache cache;
    final String target;
    final int targetType;

    public MessageReceiptCache$5(MessageReceiptCache receiptCache, String target, int targetType) {
        this.cache = receiptCache;
        this.target = target;
        this.targetType = targetType;
    }

    /**
     * Returns true only for own messages. Unlike the collecting predicate, a missing receipt
     * passes here, as do fully read or fresh ones. Messages from other users always fail.
     */
    @Override
    public final boolean test(Object obj) {
        BaseAttachment attachment = (BaseAttachment) obj;
        MessageReceipt messageReceipt = MessageReceiptCache.findReceipt(this.cache, this.target, this.targetType, attachment.getLocalSeq());
        return !MessageReceiptCache.isFromOtherUser(attachment)
                && (messageReceipt == null || messageReceipt.unreadCount == 0 || MessageReceiptCache.isRecent(messageReceipt.serverTime));
    }
}
