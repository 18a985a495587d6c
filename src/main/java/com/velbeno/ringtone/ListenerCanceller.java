/*
 * Lets an RxJava emitter unregister one clipboard listener: cancel() removes it from the owning
 * ClipboardHelper's shared listener list, and removing a listener that is already gone does
 * nothing.
 */
package com.velbeno.ringtone;

import android.content.ClipboardManager;

import io.reactivex.functions.Cancellable;

final class ListenerCanceller implements Cancellable {
    private final ClipboardHelper owner;
    private final ClipboardManager.OnPrimaryClipChangedListener listener;

    ListenerCanceller(ClipboardHelper owner, ClipboardManager.OnPrimaryClipChangedListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void cancel() {
        owner.listeners.remove(listener);
    }
}
