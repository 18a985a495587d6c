package com.kwai.middleware.imp.util;

/** A value that may be null, with a fallback. */
public final class OptionalValue<T> {

    private final T value;

    private OptionalValue(T value) {
        this.value = value;
    }

    public static <T> OptionalValue<T> ofNullable(T value) {
        return new OptionalValue<>(value);
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
