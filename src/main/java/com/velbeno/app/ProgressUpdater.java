/*
 * doOnNext consumer that copies the progress and max of each emitted ProgressState into the
 * dialog; items of any other type leave the dialog untouched.
 */
package com.velbeno.app;

import android.support.v4.app.ProgressFragment;

import io.reactivex.functions.Consumer;

final class ProgressUpdater implements Consumer {

    private final ProgressFragment progressFragment;

    ProgressUpdater(ProgressFragment progressFragment) {
        this.progressFragment = progressFragment;
    }

    @Override
    public final void accept(Object obj) {
        ProgressFragment progressFragment = this.progressFragment;
        if (obj instanceof RxLoadingTransformer.ProgressState) {
            RxLoadingTransformer.ProgressState progressState = (RxLoadingTransformer.ProgressState) obj;
            // Both ProgressState constructors fix max at 100, so progress is read against a range
            // of 100, e.g. progress 40 shows 40 of 100.
            progressFragment.update(progressState.progress, progressState.max);
        }
    }

}
