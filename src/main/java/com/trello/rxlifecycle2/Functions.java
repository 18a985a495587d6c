/*
 * Holds three shared RxJava callbacks. RESUME_FUNCTION maps an OutsideLifecycleException to true
 * and rethrows any other error through ExceptionHelper.wrapOrThrow. SHOULD_COMPLETE lets through
 * only true values. CANCEL_COMPLETABLE ignores its input and returns a Completable that fails with
 * CancellationException.
 */
package com.trello.rxlifecycle2;

import io.reactivex.Completable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.CancellationException;

final class Functions {

  // Turns an OutsideLifecycleException into an end signal; anything else is rethrown.
  static final Function<Throwable, Boolean> RESUME_FUNCTION = new Function<Throwable, Boolean>() {
    @Override
    public Boolean apply(Throwable throwable) throws Exception {
      if (throwable instanceof OutsideLifecycleException) {
        return true;
      }
      throw ExceptionHelper.wrapOrThrow(throwable);
    }
  };

  static final Predicate<Boolean> SHOULD_COMPLETE = new Predicate<Boolean>() {
    @Override
    public boolean test(Boolean shouldEmit) throws Exception {
      // Auto-unboxing means a null Boolean here throws NullPointerException instead of being
      // filtered out.
      return shouldEmit;
    }
  };

  static final Function<Object, Completable> CANCEL_COMPLETABLE = new Function<Object, Completable>() {
    @Override
    public Completable apply(Object ignored) throws Exception {
      return Completable.error(new CancellationException());
    }
  };
}
