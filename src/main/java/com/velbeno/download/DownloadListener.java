package com.velbeno.download;

/** Callbacks of one DownloadTask, in the order a download goes through them. */
public interface DownloadListener {
    void pending(DownloadTask task, int soFarBytes, int totalBytes);

    void started(DownloadTask task);

    void connected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

    void progress(DownloadTask task, int soFarBytes, int totalBytes);

    void blockComplete(DownloadTask task);

    void completed(DownloadTask task);

    void paused(DownloadTask task, int soFarBytes, int totalBytes);

    void resumed(DownloadTask task, int soFarBytes, int totalBytes);

    void error(DownloadTask task, Throwable e);

    void warn(DownloadTask task);

    void canceled(DownloadTask task);

    void lowStorage(DownloadTask task);
}
