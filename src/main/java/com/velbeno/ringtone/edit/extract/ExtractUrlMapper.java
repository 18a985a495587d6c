/*
 * Turns each login-state emission into a lookup for the URL captured at construction, ignoring the
 * emitted value.
 */
package com.velbeno.ringtone.edit.extract;

import com.velbeno.ringtone.edit.extract2.ExtractBridgeHolder;

import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

final class ExtractUrlMapper implements Function {
    private final String url;
    private final ExtractActivityCallback callback;

    ExtractUrlMapper(ExtractActivityCallback callback, String str) {
        this.callback = callback;
        this.url = str;
    }

    @Override
    public final Object apply(Object obj) {
        // After 10 seconds without a result the lookup errors, which ends the concatMap stream.
        return ExtractBridgeHolder.getInstance().fetchExtractModel(this.url).timeout(10, TimeUnit.SECONDS);
    }
}
