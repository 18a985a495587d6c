/*
 * Action run when the stream ends, which dismisses the progress dialog on the main thread,
 * whatever thread the stream finishes on.
 */
package com.velbeno.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ProgressFragment;

import io.reactivex.functions.Action;

final class DismissAction implements Action {

    private final ProgressFragment progressFragment;

    DismissAction(ProgressFragment progressFragment) {
        this.progressFragment = progressFragment;
    }

    @Override
    public final void run() {
        ProgressFragment progressFragment = this.progressFragment;
        Handler handler = new Handler(Looper.getMainLooper());
        // The post is asynchronous, so the dialog closes after run returns, once the main looper
        // handles it.
        handler.post(DismissRunnable.create(progressFragment));
    }

}
