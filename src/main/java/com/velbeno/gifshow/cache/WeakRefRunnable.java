/*
 * Runnable base that holds its target through a WeakReference, so queued work does not keep the
 * target alive. Any Throwable from clean is logged and does not escape run.
 */
package com.velbeno.gifshow.cache;

import java.lang.ref.WeakReference;

abstract class WeakRefRunnable<T> implements Runnable {

    WeakReference<T> ref;

    public WeakRefRunnable(T t) {
        ref = new WeakReference<>(t);
    }

    public boolean isReferenceAlive() {
        return ref != null && ref.get() != null;
    }

    @Override
    public final void run() {
        try {
            clean();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected abstract void clean();
}
