/*
 * Error handler for the sniff-enabled branch: any error from the extraction stream shows the
 * presenter's failure view for the stored request id, never the login variant.
 */
package com.solmetix.ringtone.floatball.controller;

import io.reactivex.functions.Consumer;

final class FailureConsumer implements Consumer {
  private final SniffPresenter presenter;
  private final int requestId;

  FailureConsumer(SniffPresenter presenter, int requestId) {
    this.presenter = presenter;
    this.requestId = requestId;
  }

  @Override
  public final void accept(Object t) {
    this.presenter.showFailure(this.requestId, false);
  }
}
