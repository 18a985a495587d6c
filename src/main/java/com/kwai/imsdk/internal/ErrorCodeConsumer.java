package com.kwai.imsdk.internal;

import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.imsdk.ValueCallback2;

import io.reactivex.functions.Consumer;

/**
 * Always logs, then reports a fixed code of -2 with the throwable's message. A null callback only
 * logs.
 */
public final class ErrorCodeConsumer implements Consumer<Throwable> {

    @Override
    public final void accept(final Throwable t) {
        MyLog.e(t);
        if (this.callback != null) {
            this.callback.onError(-2, t.getMessage());
        }
    }

    private ValueCallback2 callback;

    public ErrorCodeConsumer(ValueCallback2 callback) {
        this.callback = callback;
    }
}
