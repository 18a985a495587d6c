package com.kwai.app.common.utils;

/** Same as {@link BooleanLiveData}. */
public class ObservableValue<T> extends BooleanLiveData<T> {
  public ObservableValue(T value) {
    super(value);
  }
}
