/*
 * Action that sets the presenter's isSaving flag back to false each time it runs.
 */
package com.solmetix.ringtone.floatball.controller;

final class ResetSavingAction implements io.reactivex.functions.Action {
  private final SniffPresenter presenter;

  ResetSavingAction(SniffPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void run() {
    this.presenter.isSaving = false;
  }
}
