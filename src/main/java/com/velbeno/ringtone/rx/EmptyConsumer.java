/*
 * Shared raw Consumer whose accept discards every value.
 */
package com.velbeno.ringtone.rx;

import io.reactivex.functions.Consumer;

public final class EmptyConsumer implements Consumer {
	
	public static final Consumer instance = new EmptyConsumer();
	
	private EmptyConsumer() {
	}
	
	@Override
	public final void accept(Object o) {
	}
}
