package com.velbeno.upgrade.callback;

/** Supplies the app's APK downloader. */
public interface DownloaderFactory {
  Downloader createDownloader();
}
