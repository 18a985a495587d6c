/*
 * Hands out the shared NoOpConsumer typed for any T; the raw instance fits because it ignores its
 * input.
 */
package com.velbeno.ringtone.rxfunctions;

import io.reactivex.functions.Consumer;

public final class RxFunctions {
    public static <T> Consumer<T> noOpConsumer() {
        return NoOpConsumer.INSTANCE;
    }
}
