/*
 * Runs from doFinally when the lookup stream completes, errors or is disposed, clearing the
 * loading flag so that a later call can start again.
 */
package com.velbeno.ringtone.edit.extract;

import io.reactivex.functions.Action;

final class ResetFlagAction implements Action {
    private final ExtractActivityCallback callback;

    ResetFlagAction(ExtractActivityCallback extractActivityCallback) {
        this.callback = extractActivityCallback;
    }

    @Override
    public final void run() {
        this.callback.loading = false;
    }
}
