package com.velbeno.upgrade.callback;

/** Downloads the APK; returns the download id. */
public interface Downloader {
  int download(String url, String destDir, String destFileName, boolean showNotification,
      boolean installAfterDownload, DownloadListener2 listener);
}
