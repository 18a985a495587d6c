/*
 * Error handler for the login-checked branch: a SniffNeedLoginException shows the login variant of
 * the failure view, and every other error shows the ordinary failure view for the stored request
 * id.
 */
package com.solmetix.ringtone.floatball.controller;

import com.solmetix.ringtone.floatball.exception.SniffNeedLoginException;

import io.reactivex.functions.Consumer;

final class LoginFailureConsumer implements Consumer {
  private final SniffPresenter presenter;
  private final int requestId;

  LoginFailureConsumer(SniffPresenter presenter, int requestId) {
    this.presenter = presenter;
    this.requestId = requestId;
  }

  @Override
  public final void accept(Object t) {
    this.presenter.showFailure(this.requestId, t instanceof SniffNeedLoginException);
  }
}
