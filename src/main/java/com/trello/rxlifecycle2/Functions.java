package com.trello.rxlifecycle2;

import io.reactivex.c.h;
import io.reactivex.c.q;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.CancellationException;

final class Functions {

  // Turns an OutsideLifecycleException into an end signal; anything else is rethrown.
  static final h<Throwable, Boolean> a = new h<Throwable, Boolean>() {
    @Override
    public Boolean apply(Throwable throwable) throws Exception {
      if (throwable instanceof OutsideLifecycleException) {
        return true;
      }
      throw ExceptionHelper.a(throwable);
    }
  };

  /**
   * Passes only true, so false comparisons are dropped and only a match, or a mapped
   * OutsideLifecycleException, gets through.
   */
  static final q<Boolean> b = new q<Boolean>() {
    @Override
    public boolean test(Boolean shouldEmit) throws Exception {
      return shouldEmit;
    }
  };

  /**
   * Ignores its input; every call wraps a new CancellationException.
   */
  static final h<Object, io.reactivex.a_2> c = new h<Object, io.reactivex.a_2>() {
    @Override
    public io.reactivex.a_2 apply(Object ignored) throws Exception {
      return io.reactivex.a_2.a(new CancellationException());
    }
  };
}
