package com.kwai.imsdk.internal.util;

import com.kwai.chat.components.mylogger.MyLog;

import io.reactivex.functions.Consumer;

/**
 * Error end of an IM Rx chain: logs the error; subclasses pass it on to their callback.
 */
public class ErrorConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        handleError(throwable);
    }

    public void handleError(Throwable e) {
        MyLog.e("ErrorConsumer", e);
    }
}
