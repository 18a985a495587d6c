package com.kwai.app.common.utils;

/** A {@link BooleanLiveData} that also keeps the value it held before the last set. */
public class ObservableValue2<T> extends BooleanLiveData<T> {
  private T previous;

  public ObservableValue2(T value) {
    super(value);
  }

  @Override
  public void setValue(T value) {
    previous = super.getValue();
    super.setValue(value);
  }

  @android.support.annotation.NonNull
  @Override
  public T getValue() {
    return super.getValue();
  }

  public T previousValue() {
    return previous;
  }

  /** The current value as stored. */
  public T originGetValue() {
    return super.getValue();
  }
}
