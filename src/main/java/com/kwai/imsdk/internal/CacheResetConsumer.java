/*
 * Reacts to a boolean emission. When it is true, it points the session manager at the item's
 * conversation, empties every structure of that chat's message range cache, and then reports
 * success. A false value does nothing and calls no callback.
 */
package com.kwai.imsdk.internal;

import com.kwai.imsdk.ConversationItem;
import com.kwai.imsdk.ResultCallback;

import io.reactivex.functions.Consumer;

public final class CacheResetConsumer implements Consumer {
    final ChatSessionManager manager;
    final ConversationItem item;
    final ResultCallback callback;

    public CacheResetConsumer(ChatSessionManager manager, ConversationItem item, ResultCallback
            callback) {
        this.manager = manager;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) {
        // The emitted object is unboxed to boolean, so a null item throws NullPointerException and
        // a non-Boolean item throws ClassCastException.
        if ((boolean)o) {
            // resetChatManager builds a new manager only when the type or target differs from the
            // current one. An already open chat keeps its manager, so the clears below empty that
            // same cache.
            this.manager.resetChatManager(this.item.getType(), this.item.getTargetId());
            MessageRangeCache cache = this.manager.chatManager.messageCache;
            cache.messageMap.clear();
            cache.keySet.clear();
            MessageRangeCache.RangeCache rangeCache = cache.rangeCache;
            if (rangeCache.ranges != null) {
                rangeCache.ranges.clear();
            }
            if (cache.dedupedMessages != null) {
                cache.dedupedMessages.clear();
                // The deduped and pending lists end up null, while messageMap and keySet remain as
                // empty objects. Readers such as the receipt handler must null-check these two
                // lists.
                cache.dedupedMessages = null;
            }
            if (cache.pendingMessages != null) {
                cache.pendingMessages.clear();
                cache.pendingMessages = null;
            }
            cache.missingRange = null;
            if (this.callback != null) {
                this.callback.onSuccess();
            }
        }
    }
}
