/*
 * Posted to the main thread from the downloader's onSuccess callback. It marks the download
 * complete as state 2, reports success to each progress listener and to the state listener, and
 * then ends a non-forced upgrade with code 0.
 */
package com.velbeno.upgrade.impl;

import com.velbeno.upgrade.UpgradeDialog;

final class DownloadSuccessTask implements Runnable {

    private final UpgradeDialogImpl.DownloadProgressListener owner;

    DownloadSuccessTask(UpgradeDialogImpl.DownloadProgressListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.outer.state = 2;

        for (UpgradeDialog.ProgressListener listener : owner.outer.progressListeners) {
            listener.onResult(true);
        }

        if (owner.outer.upgradeListener != null) {
            owner.outer.upgradeListener.onSuccess();
        }

        // 非强制升级时结束
        if (!owner.outer.upgradeInfo.forceUpdate) {
            owner.outer.finishWithCode(0);
        }
    }
}
