package com.kwai.app.common.utils;

/** Same as {@link BooleanLiveData}. */
public class StateLiveData<T> extends BooleanLiveData<T> {
  public StateLiveData(T value) {
    super(value);
  }
}
