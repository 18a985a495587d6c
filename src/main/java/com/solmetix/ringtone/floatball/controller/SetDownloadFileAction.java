/*
 * Action that copies the module's output file into the presenter's downloadFile field.
 * isDownloaded and onSaveResult read that field, so this must run before them to see the new file.
 */
package com.solmetix.ringtone.floatball.controller;

import com.velbeno.gifshow.arouter.IEditModuleInfo;

final class SetDownloadFileAction implements io.reactivex.functions.Action {
  private final SniffPresenter presenter;
  private final IEditModuleInfo moduleInfo;

  SetDownloadFileAction(SniffPresenter presenter, IEditModuleInfo moduleInfo) {
    this.presenter = presenter;
    this.moduleInfo = moduleInfo;
  }

  @Override
  public final void run() {
    this.presenter.downloadFile = this.moduleInfo.getOutputFile();
  }
}
