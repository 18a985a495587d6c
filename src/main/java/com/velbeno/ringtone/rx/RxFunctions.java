package com.velbeno.ringtone.rx;

import io.reactivex.c.g;
import io.reactivex.c.h;
import io.reactivex.q;

public final class RxFunctions {
	public static <T> g<T> emptyConsumer() {
		return EmptyConsumer.instance;
	}

	public static g<Throwable> printStackTraceConsumer() {
		return Throwable::printStackTrace;
	}
	
	public static <T, R> h<T, q<? extends R>> constantMapper(q<? extends R> source) {
		return new ConstantFunction<>(source);
	}
}
