/*
 * Calls the callback's onSuccess for any emitted item, ignoring the item's value, and does nothing
 * when the callback is null.
 */
package com.kwai.imsdk.internal;

import com.kwai.imsdk.ResultCallback;

import io.reactivex.functions.Consumer;

public final class SuccessConsumer implements Consumer {
    final ChatSessionManager manager;
    final ResultCallback callback;

    public SuccessConsumer(ChatSessionManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
