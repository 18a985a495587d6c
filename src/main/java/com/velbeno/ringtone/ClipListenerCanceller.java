/*
 * Detaches one clipboard clip-change listener from its ClipboardHelper when RxJava cancels the
 * subscription it is bound to.
 */
package com.velbeno.ringtone;

import android.content.ClipboardManager;

import io.reactivex.functions.Cancellable;

final class ClipListenerCanceller implements Cancellable {
    private final ClipboardManager.OnPrimaryClipChangedListener listener;
    private final ClipboardHelper owner;

    ClipListenerCanceller(final ClipboardHelper owner, final ClipboardManager.OnPrimaryClipChangedListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void cancel() {
        // Only this listener is removed; others registered with the owner stay.
        this.owner.listeners.remove(this.listener);
    }
}
