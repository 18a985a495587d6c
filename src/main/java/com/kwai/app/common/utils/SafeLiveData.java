package com.kwai.app.common.utils;

/** Same as {@link BooleanLiveData}. */
public class SafeLiveData<T> extends BooleanLiveData<T> {
  public SafeLiveData(T value) {
    super(value);
  }
}
