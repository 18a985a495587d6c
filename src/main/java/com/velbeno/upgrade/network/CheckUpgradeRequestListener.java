package com.velbeno.upgrade.network;

import com.velbeno.upgrade.model.UpgradeInfo;

/** Hears the upgrade API's answer. */
public interface CheckUpgradeRequestListener {
  void onResponse(UpgradeResponse response);

  void onError(Throwable e);

  /** The parsed answer of one check. */
  final class UpgradeResponse {
    public final UpgradeInfo upgradeInfo;

    public UpgradeResponse(UpgradeInfo upgradeInfo) {
      this.upgradeInfo = upgradeInfo;
    }
  }
}
