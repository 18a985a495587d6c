package com.velbeno.upgrade.impl;

import com.velbeno.upgrade.ContextProvider;
import com.velbeno.upgrade.callback.DownloaderFactory;
import com.velbeno.upgrade.callback.UpgradeApiFactory;

/** What the app hands the upgrade module: its context, APK downloader and upgrade API. */
public final class UpgradeEnvironment {
  public static ContextProvider contextProvider;
  public static DownloaderFactory downloaderFactory;
  public static UpgradeApiFactory upgradeApiFactory;

  private UpgradeEnvironment() {}
}
