package com.kwai.app.common.utils;

/** Same as {@link BooleanLiveData}. */
public class ResettableLiveData<T> extends BooleanLiveData<T> {
  private final T initialValue;

  public ResettableLiveData(T value) {
    super(value);
    initialValue = value;
  }

  public T getInitialValue() {
    return initialValue;
  }

  /** Puts the value given at construction back. */
  public void reset() {
    setValue(initialValue);
  }
}
