package com.kwai.app.common.utils;

import android.arch.lifecycle.MutableLiveData;

/** A MutableLiveData holding a value from the start (of any type, despite the name). */
public class BooleanLiveData<T> extends MutableLiveData<T> {
  public BooleanLiveData(T value) {
    setValue(value);
  }
}
