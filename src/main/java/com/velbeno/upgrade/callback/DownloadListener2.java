package com.velbeno.upgrade.callback;

/**
 * Progress and outcome of an APK download. The downloader reports completed / paused / canceled;
 * these default to the dialog's success / failure / cancel handling.
 */
public interface DownloadListener2 {
  void onProgress(int progress);

  void onCancel();

  void onError(Throwable e);

  void onSuccess();

  void onFailure();

  default void onCompleted() {
    onSuccess();
  }

  default void onPaused() {
    onFailure();
  }

  default void onCanceled() {
    onCancel();
  }
}
