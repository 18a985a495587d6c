/*
 * Stops an Rx stream at its next item once the shared cancel flag is set, by throwing a checked
 * CancelException from a doOnNext callback.
 */
package com.velbeno.app;

import io.reactivex.functions.Consumer;

final class CancelChecker implements Consumer {

    private final RxLoadingTransformer.CancelState cancelState;

    CancelChecker(RxLoadingTransformer.CancelState cancelState) {
        this.cancelState = cancelState;
    }

    @Override
    public final void accept(Object item) throws RxLoadingTransformer.CancelException {
        if (this.cancelState.cancelled) {
            throw new RxLoadingTransformer.CancelException();
        }
    }

}
