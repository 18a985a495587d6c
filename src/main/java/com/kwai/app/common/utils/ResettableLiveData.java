package com.kwai.app.common.utils;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

/** Same as {@link BooleanLiveData}, and reset to its state at construction: no observers, first value. */
public class ResettableLiveData<T> extends BooleanLiveData<T> {
  private final T initialValue;
  private final List<Observer<T>> observers = new ArrayList<>();

  public ResettableLiveData(T value) {
    super(value);
    initialValue = value;
  }

  public T getInitialValue() {
    return initialValue;
  }

  @Override
  public void observe(LifecycleOwner owner, Observer<T> observer) {
    observers.add(observer);
    super.observe(owner, observer);
  }

  /** Drops the observers and puts the value given at construction back. */
  public void reset() {
    for (Observer<T> observer : observers) removeObserver(observer);
    observers.clear();
    setValue(initialValue);
  }
}
