/*
 * RxJava mapper that ignores its input and returns the one stored ObservableSource on every call.
 */
package com.velbeno.ringtone.rx;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

final class ConstantFunction<T, R> implements Function<T, ObservableSource<? extends R>> {
	private final ObservableSource<? extends R> source;
	
	ConstantFunction(ObservableSource<? extends R> source) {
		this.source = source;
	}
	
	@Override
	public final ObservableSource<? extends R> apply(T t) {
		return source;
	}
}
