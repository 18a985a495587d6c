/*
 * Detaches one listener from a ClipboardWatcher's listener list when the Rx subscription that owns
 * it is cancelled or disposed.
 */
package com.velbeno.ringtone;

import android.content.ClipboardManager;

import io.reactivex.functions.Cancellable;

final class ClipboardListenerRemover implements Cancellable {
	private final ClipboardManager.OnPrimaryClipChangedListener listener;
	private final ClipboardWatcher watcher;

	ClipboardListenerRemover(ClipboardWatcher watcher, ClipboardManager.OnPrimaryClipChangedListener listener) {
		this.watcher = watcher;
		this.listener = listener;
	}

	@Override
	public final void cancel() throws Exception {
		// Removing a listener that is already gone does nothing, so a repeated cancel has no
		// further effect.
		this.watcher.listeners.remove(listener);
	}
}
