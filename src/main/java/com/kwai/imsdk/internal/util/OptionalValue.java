package com.kwai.imsdk.internal.util;

/**
 * A value that may be missing, with a fallback.
 */
public final class OptionalValue<T> {
    private final T value;

    private OptionalValue(T value) {
        this.value = value;
    }

    public static <T> OptionalValue<T> of(T value) {
        return new OptionalValue<>(value);
    }

    public T orElse(T fallback) {
        return value != null ? value : fallback;
    }

    public T or(T fallback) {
        return orElse(fallback);
    }
}
