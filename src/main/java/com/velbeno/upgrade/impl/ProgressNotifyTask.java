/*
 * Carries one progress value, taken when the downloader reported it, onto the main thread, where
 * each registered ProgressListener receives it in registration order.
 */
package com.velbeno.upgrade.impl;

import com.velbeno.upgrade.UpgradeDialog;
import com.velbeno.upgrade.UpgradeStateListener;

final class ProgressNotifyTask implements Runnable {

    private final UpgradeDialogImpl.DownloadProgressListener owner;
    /**
     * Captured when the task is posted, so each queued task reports its own value even if several
     * pile up before the main thread runs them.
     */
    private final int progress;

    ProgressNotifyTask(UpgradeDialogImpl.DownloadProgressListener owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public final void run() {
        for (UpgradeDialog.ProgressListener listener : owner.outer.progressListeners) {
            listener.onProgress(progress);
        }
        if (owner.outer.upgradeListener != null) { UpgradeStateListener stateListener = owner.outer.upgradeListener; }
    }
}
