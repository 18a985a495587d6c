/*
 * Turns an error from the login check into a one-item stream: true when the extract service
 * classifies the throwable as a login error, otherwise false. The chain then continues instead of
 * failing. It is stateless, so the one shared instance serves every call.
 */
package com.solmetix.ringtone.floatball.controller;

import com.solmetix.ringtone.floatball.extract.ExtractServiceHolder;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

final class SniffErrorMapper implements Function {
  static final Function INSTANCE = new SniffErrorMapper();

  private SniffErrorMapper() {
  }

  @Override
  public final Object apply(Object obj) {
    Throwable throwable = (Throwable) obj;
    boolean isError = ExtractServiceHolder.getInstance().isLoginError(throwable);
    return isError ? Observable.just(Boolean.valueOf(true)) : Observable.just(Boolean.valueOf(false));
  }
}
