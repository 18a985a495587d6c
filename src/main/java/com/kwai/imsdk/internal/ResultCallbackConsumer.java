/*
 * Maps a Result to a callback: a zero code with non-null data calls onSuccess, and anything else
 * calls onError with the message. Nothing happens when no callback is held.
 */
package com.kwai.imsdk.internal;

import android.support.annotation.NonNull;

import com.kwai.imsdk.ResultCallback;
import com.kwai.imsdk.internal.data.Result;

import io.reactivex.functions.Consumer;

public final class ResultCallbackConsumer implements Consumer {
    final ChatSessionManager manager;
    final ResultCallback callback;

    public ResultCallbackConsumer(ChatSessionManager manager) {
        this.manager = manager;
        this.callback = null;
    }

    @Override
    public final void accept(@NonNull Object o) {
        // The item must be a Result; any other type throws ClassCastException.
        Result result = (Result)o;
        if (callback != null) {
            if (result.code == 0 && result.data != null) {
                callback.onSuccess();
            } else {
                callback.onError(result.message);
            }
        }
    }
}
