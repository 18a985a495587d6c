// Stands in for the Kwai comment SDK's optional value (java.util.Optional needs a newer Android).
package com.kwai.middleware.imp.util;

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
