package com.velbeno.upgrade.impl;

import com.velbeno.upgrade.UpgradeDialog;

/** Holds the app-supplied upgrade dialog while it is shown. */
final class UpgradeDialogPresenter {
  private final UpgradeDialog dialog;

  UpgradeDialogPresenter(UpgradeDialog dialog) {
    this.dialog = dialog;
  }

  void dismiss() {
    dialog.dismiss();
    dialog.release();
  }
}
