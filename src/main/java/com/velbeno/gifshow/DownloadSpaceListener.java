/*
 * Download listener whose only visible behavior is a toast when the download layer reports no
 * space; every other callback is empty, and the two space callbacks are final so subclasses can
 * override only the task callbacks.
 */
package com.velbeno.gifshow;

import com.kwai.app.toast.ToastHelper;
import com.velbeno.download.BaseDownloadListener;
import com.velbeno.download.DownloadTask;
import com.velbeno.ringtone.edit.R;

public class DownloadSpaceListener extends BaseDownloadListener {
    @Override
    public final void onSpaceEnough() {
    }

    @Override
    public final void onNoSpace() {
        ToastHelper.show(R.string.no_space);
    }

    @Override
    public void onError(DownloadTask downloadTask, Throwable throwable) {
    }

    @Override
    public void onStarted(DownloadTask downloadTask) {
    }

    @Override
    public void onCompleted(DownloadTask downloadTask) {
    }

    @Override
    public void onProgress(DownloadTask downloadTask, int soFarBytes, int totalBytes) {
    }
}
