/*
 * Drives one upgrade dialog and acts as the view's DialogListener. startDownload either finishes
 * at once for a market upgrade or hands the APK download to the Downloader. The nested
 * DownloadProgressListener turns each downloader callback into a task posted to the main-thread
 * handler, and those task classes read and write the package-private fields here. Every ending
 * goes through finishWithCode, and forceUpdate decides whether later, close and download outcomes
 * may end the flow.
 */
package com.velbeno.upgrade.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.support.v4.content.FileProvider;

import com.velbeno.upgrade.UpgradeDialog;
import com.velbeno.upgrade.UpgradeStateListener;
import com.velbeno.upgrade.callback.Downloader;
import com.velbeno.upgrade.callback.DownloadListener2;
import com.velbeno.upgrade.model.DownloadParams;
import com.velbeno.upgrade.model.UpgradeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class UpgradeDialogImpl implements UpgradeDialog.DialogListener {

    /**
     * Resolved once at class load; the download is written here and installApk looks for the file
     * in the same place.
     */
    private static final File downloadDir =

            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    DownloadParams downloadParams;
    UpgradeInfo upgradeInfo;

    UpgradeDialog dialog;
    UpgradeDialogPresenter presenter;

    UpgradeStateListener upgradeListener;
    Downloader downloader;
    /**
     * The tasks iterate this list with for-each, so a listener that adds or removes listeners
     * inside onProgress or onResult makes that iteration throw ConcurrentModificationException.
     */
    List<UpgradeDialog.ProgressListener> progressListeners = new ArrayList<>();

    // 0: 未下载，1: 下载中，2: 下载完成
    int state = 0;

    boolean showing;

    /**
     * Bound to the main looper, so tasks posted from downloader callbacks run on the UI thread
     * whatever thread the downloader calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int downloadId = -1;

    @Override
    @UiThread
    public final void addProgressListener(UpgradeDialog.ProgressListener listener) {
        progressListeners.add(listener);
    }

    @Override
    @UiThread
    public final void removeProgressListener(UpgradeDialog.ProgressListener listener) {
        progressListeners.remove(listener);
    }

    @Override
    @UiThread
    public final void startDownload() {
        // When useMarket is set and PackageValidator accepts this app's package name, no download
        // starts: the notification is cleared and the flow finishes with code 12.
        if (upgradeInfo.useMarket && PackageValidator.isValid(
                UpgradeEnvironment.contextProvider.getApplication().getPackageName())) {
            NotificationHelper.dismiss();
            finishWithCode(12);
        } else {
            // A repeat tap during a download is ignored; the failure and error tasks set state
            // back to 0, which lets a later tap retry.
            if (state == 1) {
                return;
            }

            if (upgradeListener != null) {
                upgradeListener.onStart();
            }

            for (UpgradeDialog.ProgressListener listener : progressListeners) {
            }

            state = 1;
            downloadId = downloader.download(upgradeInfo.downloadUrl, downloadDir.getAbsolutePath(), getApkFileName(), !upgradeInfo.forceUpdate, true,
                    new DownloadProgressListener());

            if (!upgradeInfo.forceUpdate) {
                NotificationHelper.dismiss();
            }
        }
    }

    @Override
    @UiThread
    public final void onLaterClick() {
        // 如果需要强制升级，不进行任何操作
        if (!upgradeInfo.forceUpdate) {
            NotificationHelper.dismiss();
            finishWithCode(5);
        }
    }

    @Override
    @UiThread
    public final void onCloseRequest() {
        // A forced upgrade cannot be closed; after 500 ms NotificationTask passes a new DialogHost
        // to NotificationHelper again. new Handler() binds to the calling thread's looper, which
        // is the main one under @UiThread.
        if (upgradeInfo.forceUpdate) {
            // 强制升级时延迟后重新显示
            new Handler().postDelayed(new NotificationTask(this), 500);
        } else {
            NotificationHelper.dismiss();
            finishWithCode(5);
        }
    }

    @Override
    @UiThread
    public final void installApk() {
        // Rebuilds the same name that startDownload passed to the downloader, so the file is found
        // only while upgradeInfo.versionName is unchanged. Nothing happens when the file or the
        // current activity is missing.
        File file = new File(downloadDir, getApkFileName());
        if (file.exists()) {
            Activity activity = UpgradeEnvironment.contextProvider.getActivity();
            if (activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri data = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW, data);
                    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * The body runs only while showing is true, and it clears the flag first. A second call
     * therefore reports nothing; for example, a close after a download error already finished with
     * 7 is silent. The dismissal is posted, so onFinish completes before the presenter goes away.
     */
    void finishWithCode(int code) {
        if (showing) {
            showing = false;
            if (upgradeListener != null) {
                upgradeListener.onFinish(code);
            }
            if (presenter != null) {
                handler.post(new PresenterShowTask(this));
            }
        }
    }

    /**
     * Joins the package name and the version name with no separator; for example, a.b with 2.1.0
     * gives a.b2.1.0.apk.
     */
    private String getApkFileName() {
        return UpgradeEnvironment.contextProvider.getApplication().getPackageName()
                + upgradeInfo.versionName + ".apk";
    }

    /**
     * 下载监听器
     */
    final class DownloadProgressListener implements DownloadListener2 {

        // 供外部任务访问所属的对话框实现
        final UpgradeDialogImpl outer = UpgradeDialogImpl.this;

        @Override
        public final void onProgress(int progress) {
            if (showing) {
                handler.post(new ProgressNotifyTask(this, progress));
            }
        }

        @Override
        public final void onCancel() {
            // 取消
            if (showing) {
                handler.post(new DismissDialogTask(this));
            }
        }

        @Override
        public final void onError(Throwable e) {
            // 失败
            if (showing) {
                handler.post(new DownloadFailedTask(this));
            }
        }

        @Override
        public final void onSuccess() {
            // 成功
            if (showing) {
                handler.post(new DownloadSuccessTask(this));
            }
        }

        @Override
        public final void onFailure() {
            // 失败
            if (showing) {
                handler.post(new DownloadCancelTask(this));
            }
        }
    }

    final class DialogHost implements NotificationHelper.NotificationHost {

        @Override
        public final UpgradeInfo getUpgradeInfo() {
            return upgradeInfo;
        }

        @Override
        public final UpgradeDialog getDialog() {
            return dialog;
        }

        @Override
        public final UpgradeDialog.DialogListener getDialogListener() {
            return UpgradeDialogImpl.this;
        }

        @Override
        public final int getState() {
            return state;
        }
    }
}
