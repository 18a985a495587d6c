/*
 * Logs an RxJava error and reports it as a message to an optional OperationCallback, preferring
 * the SDK's own error message.
 */
package com.kwai.imsdk.internal;

import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.sdk.client.MessageSDKException;
import com.kwai.imsdk.OperationCallback;

import io.reactivex.functions.Consumer;

public final class ErrorMessageConsumer implements Consumer<Throwable> {
    private OperationCallback callback;

    @Override
    public final void accept(Throwable t) {
        MyLog.e(t);
        if (this.callback != null) {
            // SDK exceptions carry their own message, so that is used instead of the generic
            // Throwable message.
            if (t instanceof MessageSDKException) {
                MessageSDKException exception = (MessageSDKException) t;
                exception.getErrCode();
                this.callback.onError(exception.getErrMsg());
            } else {
                this.callback.onError(t.getMessage());
            }
        }
    }

    public ErrorMessageConsumer(OperationCallback callback) {
        this.callback = callback;
    }
}
