package com.velbeno.upgrade;

import android.app.Activity;

import com.velbeno.upgrade.model.DownloadParams;
import com.velbeno.upgrade.model.UpgradeInfo;

/** Hears the outcome of an upgrade check. */
public interface UpgradeProcessListener {
  /** info is null when the check failed. */
  void onUpgradeInfo(Activity activity, UpgradeInfo info, DownloadParams downloadParams);
}
