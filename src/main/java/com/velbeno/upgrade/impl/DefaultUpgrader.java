package com.velbeno.upgrade.impl;

import com.velbeno.upgrade.UpgradeStateListener;
import com.velbeno.upgrade.UpgradeOptions;
import com.velbeno.upgrade.Upgrader;
import com.velbeno.upgrade.model.DownloadParams;

/**
 * Asks the upgrade API for the latest version and, when the app can upgrade, offers it; the
 * download and install then follow UpgradeDialogImpl. With nothing to offer the listener hears
 * onFinish(1).
 */
public final class DefaultUpgrader implements Upgrader {
  @Override
  public void startUpgrade(DownloadParams downloadParams, UpgradeOptions upgradeOptions,
      UpgradeStateListener listener) {
    UpgradeRequester.request(info -> {
      if (info == null || !info.canUpgrade) {
        if (listener != null) {
          listener.onFinish(1);
        }
        return;
      }
      UpgradeDialogImpl impl = new UpgradeDialogImpl();
      impl.downloadParams = downloadParams;
      impl.upgradeInfo = info;
      impl.upgradeListener = listener;
      impl.downloader = UpgradeEnvironment.downloaderFactory.createDownloader();
      impl.showing = true;
      NotificationHelper.show(impl.new DialogHost());
    });
  }
}
