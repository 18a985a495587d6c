/*
 * Handles stream errors by running the base error handling first. It then reports code -1 to the
 * callback, if one was given, with the throwable's message, or an empty string for a null
 * throwable.
 */
package com.kwai.imsdk.internal;

import com.kwai.imsdk.ResultCallback2;
import com.kwai.imsdk.internal.util.ErrorConsumer;

public final class ResultErrorConsumer extends ErrorConsumer {
    final ChatSessionManager manager;
    final ResultCallback2 callback;

    public ResultErrorConsumer(ChatSessionManager manager, ResultCallback2 callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void accept(Throwable o) {
        handleError(o);
    }

    @Override
    public final void handleError(Throwable e) {
        super.handleError(e);

        if (callback != null) {
            callback.onError(-1, e != null ? e.getMessage() : "");
        }
    }
}
