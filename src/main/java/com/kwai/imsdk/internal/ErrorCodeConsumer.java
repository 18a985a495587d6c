/*
 * Logs an RxJava error and passes it on to an optional ErrorCallback as a code and message.
 */
package com.kwai.imsdk.internal;

import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.imsdk.ErrorCallback;

import io.reactivex.functions.Consumer;

public final class ErrorCodeConsumer implements Consumer<Throwable> {

    @Override
    public final void accept(final Throwable t) {
        MyLog.e(t);
        if (this.callback != null) {
            // Every error is reported with the same code -2, whatever its type; the message may be
            // null.
            this.callback.onError(-2, t.getMessage());
        }
    }

    private ErrorCallback callback;

    public ErrorCodeConsumer(ErrorCallback callback) {
        this.callback = callback;
    }
}
