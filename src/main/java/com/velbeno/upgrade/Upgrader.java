/*
 * Starts an upgrade from download parameters and options, reporting to an UpgradeStateListener on
 * the UI thread.
 */
package com.velbeno.upgrade;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.velbeno.upgrade.model.DownloadParams;

/**
 * 升级功能类，用于获取升级信息和下载管理
 */
public interface Upgrader {

  @UiThread
  void startUpgrade(@NonNull DownloadParams downloadParams, @NonNull UpgradeOptions upgradeOptions,
      UpgradeStateListener listener);

}
