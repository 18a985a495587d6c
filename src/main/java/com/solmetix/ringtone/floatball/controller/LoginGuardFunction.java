package com.solmetix.ringtone.floatball.controller;

import com.solmetix.ringtone.floatball.exception.SniffNeedLoginException;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Decides whether the extraction chain passed in runs after the login check.
 */
final class LoginGuardFunction implements Function {
  private final l fallback;

  LoginGuardFunction(l fallback) {
    this.fallback = fallback;
  }

  @Override
  public final Object apply(Object needLogin) {
    l fallback = this.fallback;
    if ((Boolean) needLogin) {
      // Caught by LoginFailureConsumer, which shows the login prompt; extraction never starts.
      throw new SniffNeedLoginException();
    } else {
      return fallback;
    }
  }
}
