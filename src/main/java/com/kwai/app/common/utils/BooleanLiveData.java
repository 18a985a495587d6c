package com.kwai.app.common.utils;

import android.arch.lifecycle.MutableLiveData;

/**
 * A MutableLiveData holding a value from the start (of any type, despite the name). A null start
 * value is not set, so observers hear nothing until a real value comes.
 */
public class BooleanLiveData<T> extends MutableLiveData<T> {
  private T previous;

  public BooleanLiveData(T value) {
    if (value != null) setValue(value);
  }

  @Override
  public void setValue(T value) {
    previous = super.getValue();
    super.setValue(value);
  }

  /** The value held before the last change (null before the first). */
  public T previousValue() {
    return previous;
  }
}
