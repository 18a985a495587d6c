package com.kwai.app.common.utils;

/** Same as {@link BooleanLiveData}. */
public class ChangeTrackingLiveData<T> extends BooleanLiveData<T> {
  public ChangeTrackingLiveData(T value) {
    super(value);
  }
}
