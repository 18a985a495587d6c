/*
 * Runnable that dismisses a progress dialog fragment; DismissAction posts it to the main thread.
 */
package com.velbeno.app;

import android.support.v4.app.ProgressFragment;

final class DismissRunnable implements Runnable {

    private final ProgressFragment progressFragment;

    private DismissRunnable(ProgressFragment progressFragment) {
        this.progressFragment = progressFragment;
    }

    static Runnable create(ProgressFragment progressFragment) {
        return new DismissRunnable(progressFragment);
    }

    @Override
    public final void run() {
        // The state-loss variant does not throw when the host has already saved its instance
        // state, as a plain dismiss would.
        this.progressFragment.dismissAllowingStateLoss();
    }

}
