/*
 * Static factories for small RxJava callbacks: a no-op consumer, a consumer that prints a
 * throwable's stack trace, and a mapper that always returns one fixed ObservableSource.
 */
package com.velbeno.ringtone.rx;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

public final class RxFunctions {
	public static <T> Consumer<T> emptyConsumer() {
		return EmptyConsumer.instance;
	}

	public static Consumer<Throwable> printStackTraceConsumer() {
		return Throwable::printStackTrace;
	}
	
	public static <T, R> Function<T, ObservableSource<? extends R>> constantMapper(ObservableSource<? extends R> source) {
		return new ConstantFunction<>(source);
	}
}
