package com.kwai.imsdk.internal.cache;

import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.data.MessageReceipt;

import io.reactivex.functions.Predicate;

public final class MessageReceiptCache$7 implements Predicate {
    final MessageReceiptCache cache;
    final int targetType;
    final String target;

    public MessageReceiptCache$7(MessageReceiptCache receiptCache, int targetType, String target) {
        this.cache = receiptCache;
        this.targetType = targetType;
        this.target = target;
    }

    /**
     * Checks only the memory cache, not storage. A cached receipt for another user's message, or a
     * read or fresh receipt for one's own, is attached and returns false. Otherwise it returns
     * true, and another user's message still gets a placeholder first.
     */
    @Override
    public final boolean test(Object obj) {
        BaseAttachment attachment = (BaseAttachment) obj;
        MessageReceipt messageReceipt = this.cache.cache.get(MessageReceiptCache.cacheKey(this.targetType, this.target, attachment.getLocalSeq()));
        if (MessageReceiptCache.isFromOtherUser(attachment)) {
            attachment.setReceipt(messageReceipt != null
                    ? messageReceipt
                    : MessageReceiptCache.newUnreadReceipt(attachment.getLocalSeq(), this.target, this.targetType));
            if (messageReceipt != null) {
                return false;
            }
        } else if (messageReceipt != null && (messageReceipt.unreadCount == 0 || MessageReceiptCache.isRecent(messageReceipt.serverTime))) {
            attachment.setReceipt(messageReceipt);
            return false;
        }
        return true;
    }
}
