package com.kwai.app.common.utils;

/** Same as {@link BooleanLiveData}. */
public class ResettableLiveData<T> extends BooleanLiveData<T> {
  public ResettableLiveData(T value) {
    super(value);
  }
}
