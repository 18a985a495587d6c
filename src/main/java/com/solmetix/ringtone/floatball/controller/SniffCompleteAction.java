/*
 * Completion step: it stops the ball's loading state and, only when the presenter's download file
 * exists on disk, asks the presenter to move that file and report the outcome.
 */
package com.solmetix.ringtone.floatball.controller;

import com.velbeno.gifshow.arouter.IEditModuleInfo;

final class SniffCompleteAction implements io.reactivex.functions.Action {
  private final SniffPresenter presenter;
  private final IEditModuleInfo moduleInfo;

  SniffCompleteAction(SniffPresenter presenter, IEditModuleInfo moduleInfo) {
    this.presenter = presenter;
    this.moduleInfo = moduleInfo;
  }

  @Override
  public final void run() {
    SniffPresenter presenter = this.presenter;
    IEditModuleInfo moduleInfo = this.moduleInfo;
    presenter.ballView.setLoading(false);
    if (presenter.isDownloaded()) {
      presenter.onSaveResult(moduleInfo);
    }
  }
}
