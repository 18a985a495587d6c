/*
 * Wraps an Observable so that a progress dialog shows while the stream runs and closes when it
 * ends. apply builds a ProgressFragment from the Builder's settings. It creates one CancelState
 * that is shared by the dialog's CancelForwarder and the stream's CancelChecker. Cancelling the
 * dialog sets that flag, and the next emitted item then fails the stream with CancelException.
 * doFinally runs on complete, error or dispose and dismisses the dialog. Emitted ProgressState
 * items also advance the dialog's bar.
 */
package com.velbeno.app;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ProgressFragment;

import com.kwai.library.common.ui.res.R;
import com.velbeno.app.common.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public final class RxLoadingTransformer<T> implements ObservableTransformer<T, T> {

    /**
     * A new instance is made on each apply call, so streams cancel independently.
     */
    static final class CancelState {
        public boolean cancelled;

        private CancelState() {
        }
    }

    public static final class CancelException extends Exception {
    }

    /**
     * Emitted item that carries an optional value plus progress for the dialog; max is 100 in both
     * constructors.
     */
    public static final class ProgressState<T> {
        public final int max;
        public final T value;
        public int progress;

        public ProgressState() {
            this.value = null;
            this.max = 100;
        }

        public ProgressState(T value) {
            this.value = value;
            this.max = 100;
        }

        /**
         * Returns this, so progress can be set in the same expression that creates the item, e.g.
         * new ProgressState<>(value).setProgress(40).
         */
        public final ProgressState<T> setProgress(int progress) {
            this.progress = progress;
            return this;
        }
    }

    /**
     * titleRes starts as the common loading string; cancelable stays false and progressValue stays
     * 0 until set.
     */
    public static final class Builder {
        public final FragmentManager fragmentManager;
        public boolean cancelable;
        public @StringRes
        int titleRes;
        public int progressValue;
        /**
         * Set directly as a public field; CancelForwarder calls it after setting the cancel flag.
         */
        public DialogInterface.OnCancelListener cancelListener;

        public Builder(@NonNull FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            this.titleRes = R.string.loading;
        }

        public Builder(@NonNull BaseActivity baseActivity) {
            this.fragmentManager = baseActivity.getSupportFragmentManager();
            this.titleRes = R.string.loading;
        }

        public final Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public final Builder setTitle(@StringRes int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public final Builder setProgressValue(int progressValue) {
            this.progressValue = progressValue;
            return this;
        }

        public final <T> RxLoadingTransformer<T> build() {
            return new RxLoadingTransformer<>(this);
        }
    }

    final Builder builder;

    public RxLoadingTransformer(Builder builder) {
        this.builder = builder;
    }

    @Override
    public final ObservableSource<T> apply(Observable<T> upstream) {
        // Without a live FragmentManager the dialog cannot be shown, so the stream is returned
        // unchanged, with no progress bar and no cancel check.
        if (this.builder.fragmentManager == null || this.builder.fragmentManager.isDestroyed()) {
            return upstream;
        }

        CancelState cancelState = new CancelState();
        ProgressFragment progressFragment = new ProgressFragment();
        progressFragment.setProgress(0, this.builder.progressValue);
        progressFragment.setTitle(this.builder.titleRes);
        progressFragment.setCancelable(this.builder.cancelable);
        progressFragment.setOnCancelListener(new CancelForwarder(this, cancelState));
        // Shown during apply, which compose() calls when the chain is assembled, not when it is
        // subscribed.
        progressFragment.show(this.builder.fragmentManager, "RxLoadingTransformer");
        // CancelChecker comes before ProgressUpdater, so an item arriving after a cancel throws
        // before it can update the dialog.
        return upstream
                .doOnNext(new CancelChecker(cancelState))
                .doOnNext(new ProgressUpdater(progressFragment))
                .doOnError(Object::toString)
                .doFinally(new DismissAction(progressFragment));
    }

}
