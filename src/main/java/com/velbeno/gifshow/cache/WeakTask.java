/*
 * Runnable that holds its target only through a weak reference and runs the subclass's work(),
 * printing and swallowing anything it throws so the caller's thread keeps going.
 */
package com.velbeno.gifshow.cache;

import java.lang.ref.WeakReference;

abstract class WeakTask<T> implements Runnable {
    WeakReference<T> reference;

    protected abstract void work();

    public WeakTask(T t) {
        this.reference = new WeakReference<>(t);
    }

    /**
     * True only while the referent has not been garbage collected.
     */
    public boolean isReferenceAlive() {
        return this.reference != null && this.reference.get() != null;
    }

    @Override
    public final void run() {
        try {
            work();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
