package com.velbeno.upgrade.impl;

import android.app.Activity;
import android.app.AlertDialog;

import com.velbeno.upgrade.UpgradeDialog;
import com.velbeno.upgrade.model.UpgradeInfo;

/**
 * Shows the upgrade offer on the current activity: the app's UpgradeDialog when one is set,
 * otherwise a plain alert with "upgrade now" and (unless the upgrade is forced) "later".
 */
final class NotificationHelper {
  interface NotificationHost {
    UpgradeInfo getUpgradeInfo();

    UpgradeDialog getDialog();

    UpgradeDialog.DialogListener getDialogListener();

    int getState();
  }

  private static AlertDialog shown;
  private static UpgradeDialog shownDialog;

  private NotificationHelper() {}

  static void show(NotificationHost host) {
    dismiss();
    UpgradeInfo info = host.getUpgradeInfo();
    UpgradeDialog dialog = host.getDialog();
    if (dialog != null) {
      dialog.bind(info, host.getState());
      dialog.show();
      shownDialog = dialog;
      return;
    }
    Activity activity = UpgradeEnvironment.contextProvider.getActivity();
    if (activity == null || activity.isFinishing()) {
      return;
    }
    final UpgradeDialog.DialogListener listener = host.getDialogListener();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
        .setTitle(info.title)
        .setMessage(info.message)
        .setCancelable(!info.forceUpdate)
        .setOnCancelListener(d -> listener.onCloseRequest())
        .setPositiveButton(android.R.string.ok, (d, which) -> listener.startDownload());
    if (!info.forceUpdate) {
      builder.setNegativeButton(android.R.string.cancel, (d, which) -> listener.onLaterClick());
    }
    shown = builder.show();
  }

  static void dismiss() {
    if (shown != null) {
      shown.dismiss();
      shown = null;
    }
    if (shownDialog != null) {
      shownDialog.dismiss();
      shownDialog = null;
    }
  }
}
