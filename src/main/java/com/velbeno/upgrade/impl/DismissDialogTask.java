/*
 * Posted to the main thread when the downloader reports a cancel; for a non-forced upgrade it ends
 * the flow with code 8.
 */
package com.velbeno.upgrade.impl;

final class DismissDialogTask implements Runnable {

    private final UpgradeDialogImpl.DownloadProgressListener owner;

    DismissDialogTask(UpgradeDialogImpl.DownloadProgressListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.outer.upgradeInfo.forceUpdate) {
            owner.outer.finishWithCode(8);
        }
    }
}
