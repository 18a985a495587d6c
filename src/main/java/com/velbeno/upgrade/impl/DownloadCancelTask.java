/*
 * Posted to the main thread from the downloader's onFailure callback. It resets the state to not
 * downloaded, tells every progress listener the download failed, and ends a non-forced upgrade
 * with code 6.
 */
package com.velbeno.upgrade.impl;

import com.velbeno.upgrade.UpgradeDialog;

final class DownloadCancelTask implements Runnable {

    private final UpgradeDialogImpl.DownloadProgressListener owner;

    DownloadCancelTask(UpgradeDialogImpl.DownloadProgressListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.outer.state = 0;

        for (UpgradeDialog.ProgressListener listener : owner.outer.progressListeners) {
            listener.onResult(false);
        }

        // 非强制升级时结束
        if (!owner.outer.upgradeInfo.forceUpdate) {
            owner.outer.finishWithCode(6);
        }
    }
}
