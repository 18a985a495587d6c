/*
 * Turns a Boolean result from an RxJava stream into a success or failure call on an
 * OperationCallback.
 */
package com.kwai.imsdk.internal;

import com.kwai.imsdk.OperationCallback;

import io.reactivex.functions.Consumer;

public final class BooleanResultConsumer implements Consumer<Object> {
    private final OperationCallback callback;

    @Override
    public final void accept(Object ret) {
        // The value must be a Boolean; any other type throws ClassCastException here, and null
        // throws NullPointerException on unboxing.
        if ((Boolean) ret) {
            this.callback.onSuccess();
        } else {
            this.callback.onError("request failed");
        }
    }

    public BooleanResultConsumer(OperationCallback callback) {
        this.callback = callback;
    }
}
