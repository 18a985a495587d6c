/*
 * Single shared Consumer whose accept ignores every value; the private constructor keeps INSTANCE
 * the only instance.
 */
package com.velbeno.ringtone.rxfunctions;

import io.reactivex.functions.Consumer;

public final class NoOpConsumer implements Consumer {
    public static final Consumer INSTANCE = new NoOpConsumer();

    private NoOpConsumer() {
    }

    @Override
    public final void accept(Object obj) {
    }
}
