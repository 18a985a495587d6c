/*
 * Wraps a non-null Observable and applies it to any source through takeUntil. The source's items
 * pass until that observable's first emission, which disposes the source and completes downstream;
 * if the observable errors, the error goes downstream instead.
 */
package com.trello.rxlifecycle2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Lets the source run until {@code observable} emits.
 */
public final class LifecycleTransformer<T> implements ObservableTransformer<T, T> {
  final Observable<?> observable;

  LifecycleTransformer(Observable<?> observable) {
    com.trello.rxlifecycle2.internal.Preconditions.checkNotNull(observable, "observable == null");
    this.observable = observable;
  }

  @Override public ObservableSource<T> apply(Observable<T> source) {
    return source.takeUntil(observable);
  }

  /**
   * Two transformers are equal exactly when their wrapped observables are equal, and hashCode uses
   * the same observable, so the two stay consistent.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LifecycleTransformer that = (LifecycleTransformer) o;
    return observable.equals(that.observable);
  }

  @Override public int hashCode() {
    return observable.hashCode();
  }

  @Override public String toString() {
    return "LifecycleTransformer{"
        + "observable="
        + observable
        + '}';
  }
}
