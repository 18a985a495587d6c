/*
 * Posted to the main thread from the downloader's onError callback. It resets the state to not
 * downloaded so that startDownload can run again, and reports failure to every progress listener.
 * For a non-forced upgrade it then ends the flow with code 7 and shows a short toast.
 */
package com.velbeno.upgrade.impl;

import android.app.Activity;
import android.widget.Toast;

import com.velbeno.upgrade.UpgradeDialog;
import com.velbeno.upgrade.UpgradeResources;

final class DownloadFailedTask implements Runnable {

    private final UpgradeDialogImpl.DownloadProgressListener owner;

    DownloadFailedTask(UpgradeDialogImpl.DownloadProgressListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.outer.state = 0;

        for (UpgradeDialog.ProgressListener listener : owner.outer.progressListeners) {
            listener.onResult(false);
        }

        // 如果不是强制升级，结束并提示下载失败
        if (!owner.outer.upgradeInfo.forceUpdate) {
            owner.outer.finishWithCode(7);
            // A null activity skips only the toast; the finish above has already run.
            Activity activity = UpgradeEnvironment.contextProvider.getActivity();
            if (activity != null) {
                Toast.makeText(activity, activity.getResources().getString(UpgradeResources.StringRes2.apk_download_failed),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
