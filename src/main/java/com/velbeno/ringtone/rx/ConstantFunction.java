package com.velbeno.ringtone.rx;

import io.reactivex.c.h;
import io.reactivex.q;

final class ConstantFunction<T, R> implements h<T, q<? extends R>> {
	private final q<? extends R> source;
	
	ConstantFunction(q<? extends R> source) {
		this.source = source;
	}
	
	@Override
	public final q<? extends R> apply(T t) {
		return source;
	}
}
