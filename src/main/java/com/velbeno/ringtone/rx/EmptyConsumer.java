package com.velbeno.ringtone.rx;

import io.reactivex.c.g;

public final class EmptyConsumer implements g {
	
	public static final g instance = new EmptyConsumer();
	
	private EmptyConsumer() {
	}
	
	@Override
	public final void accept(Object o) {
	}
}
