/*
 * Implements every download callback as a no-op except low storage, which shows a long toast with
 * the app's no-space string; subclasses can override only the events they need.
 */
package com.velbeno.gifshow;

import com.kwai.app.toast.Toaster;
import com.velbeno.download.DownloadListener;
import com.velbeno.download.DownloadTask;
import com.velbeno.ringtone.edit.AppResources;

public class KwaiDownloadListener implements DownloadListener {
    @Override
    public void connected(DownloadTask task, String responseUrl, boolean urlRedirected, int processed, int total) {
    }

    @Override
    public void blockComplete(DownloadTask task) {
    }

    @Override
    public void error(DownloadTask task, Throwable throwable) {
    }

    @Override
    public void progress(DownloadTask task, int processed, int total) {
    }

    @Override
    public void completed(DownloadTask task) {
    }

    @Override
    public void canceled(DownloadTask task) {
    }

    @Override
    public void warn(DownloadTask task) {
    }

    @Override
    public void pending(DownloadTask task, int processed, int total) {
    }

    @Override
    public void started(DownloadTask task) {
    }

    @Override
    public void paused(DownloadTask task, int processed, int total) {
    }

    @Override
    public void resumed(DownloadTask task, int processed, int total) {
    }

    /**
     * The only callback with behavior, so a listener extending this class still warns the user
     * when storage runs out unless it overrides this method.
     */
    @Override
    public void lowStorage(DownloadTask task) {
        Toaster.showLong(AppResources.string.no_space);
    }
}
