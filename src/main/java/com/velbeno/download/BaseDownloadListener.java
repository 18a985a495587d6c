package com.velbeno.download;

/**
 * Reduces the download callbacks to start, progress, completion and error, and reports whether
 * storage ran out (onNoSpace) or sufficed (onSpaceEnough, when the download completes).
 */
public abstract class BaseDownloadListener implements DownloadListener {
    public abstract void onSpaceEnough();

    public abstract void onNoSpace();

    public abstract void onError(DownloadTask task, Throwable e);

    public abstract void onStarted(DownloadTask task);

    public abstract void onCompleted(DownloadTask task);

    public abstract void onProgress(DownloadTask task, int soFarBytes, int totalBytes);

    @Override
    public void pending(DownloadTask task, int soFarBytes, int totalBytes) {}

    @Override
    public void started(DownloadTask task) {
        onStarted(task);
    }

    @Override
    public void connected(DownloadTask task, String etag, boolean isContinue, int soFarBytes,
            int totalBytes) {}

    @Override
    public void progress(DownloadTask task, int soFarBytes, int totalBytes) {
        onProgress(task, soFarBytes, totalBytes);
    }

    @Override
    public void blockComplete(DownloadTask task) {}

    @Override
    public void completed(DownloadTask task) {
        onSpaceEnough();
        onCompleted(task);
    }

    @Override
    public void paused(DownloadTask task, int soFarBytes, int totalBytes) {}

    @Override
    public void resumed(DownloadTask task, int soFarBytes, int totalBytes) {}

    @Override
    public void error(DownloadTask task, Throwable e) {
        onError(task, e);
    }

    @Override
    public void warn(DownloadTask task) {}

    @Override
    public void canceled(DownloadTask task) {}

    @Override
    public void lowStorage(DownloadTask task) {
        onNoSpace();
    }
}
