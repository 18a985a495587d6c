package com.kwai.imsdk.internal.cache;

import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.data.MessageReceipt;

import io.reactivex.functions.Predicate;

import java.util.List;

public final class MessageReceiptCache$3 implements Predicate {
    final MessageReceiptCache cache;
    final String target;
    final int targetType;
    final List receipts;

    public MessageReceiptCache$3(MessageReceiptCache receiptCache, String target, int targetType, List receipts) {
        this.cache = receiptCache;
        this.target = target;
        this.targetType = targetType;
        this.receipts = receipts;
    }

    /**
     * Has side effects: ready receipts go into the shared list, and true means the message's
     * receipt must be fetched. Messages from other users are always listed, with a placeholder if
     * needed, and never fetched. Own messages are listed only when fully read or updated within
     * the last second.
     */
    @Override
    public final boolean test(Object obj) {
        BaseAttachment attachment = (BaseAttachment) obj;
        MessageReceipt messageReceipt = MessageReceiptCache.findReceipt(this.cache, this.target, this.targetType, attachment.getLocalSeq());
        boolean needsRefresh;
        if (MessageReceiptCache.isFromOtherUser(attachment)) {
            this.receipts.add(messageReceipt == null
                    ? MessageReceiptCache.newUnreadReceipt(attachment.getLocalSeq(), attachment.getKey(), attachment.getCategory())
                    : messageReceipt);
            needsRefresh = false;
        } else if (messageReceipt != null && (messageReceipt.unreadCount == 0 || MessageReceiptCache.isRecent(messageReceipt.serverTime))) {
            this.receipts.add(messageReceipt);
            needsRefresh = false;
        } else {
            needsRefresh = true;
        }
        return needsRefresh;
    }
}
