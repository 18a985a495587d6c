/*
 * Downloads an APK through the shared DownloadManager and relays its callbacks to the upgrade
 * library's DownloadListener2. download() records the target path, optionally builds a progress
 * notification, and passes an anonymous listener to DownloadManager. That listener's progress and
 * completed callbacks update the notification under id 1000. On completion it can launch the
 * system package installer for the saved file, so filePath set in download() must still point at
 * that file when the completed callback runs.
 */
package com.velbeno.ringtone.huidu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.solmetix.android.ringtone.R;
import com.velbeno.download.DownloadListener;
import com.velbeno.download.DownloadManager;
import com.velbeno.download.DownloadTask;
import com.velbeno.ringtone.Application;
import com.velbeno.upgrade.callback.Downloader;
import com.velbeno.upgrade.callback.DownloadListener2;

import java.io.File;

public final class ApkDownloader implements Downloader {

    /**
     * Set only when showNotification is true; the callbacks use it only under the same flag, so
     * otherwise it stays null without being read.
     */
    NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private Notification notification;
    /**
     * Joined as destDir + "/" + destFileName, so destDir should not end with a separator; the
     * completed callback reads it back to build the install URI.
     */
    String filePath;

    public ApkDownloader() {  }

    /**
     * Returns startDownload's value unchanged. The flags and listener are captured by the
     * anonymous listener and decide, in each callback, whether to update the notification,
     * install, or forward the event.
     */
    @Override
    public final int download(String url, String destDir, String destFileName, boolean showNotification, boolean installAfterDownload, DownloadListener2 listener) {
        this.filePath = destDir + "/" + destFileName;
        DownloadTask.DownloadRequest request = new DownloadTask.DownloadRequest(url);
        request.setDestinationDir(destDir);
        request.setDestinationFileName(destFileName);
        if (showNotification) {
            notificationManager = (NotificationManager) Application.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist from API 26; the builder below names the same channel id
            // string, so both must match.
            if (Build.VERSION.SDK_INT >= 26) {
                String channelId = "downloadUpgradeApk";
                String channelName = "下载升级的apk";
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
                notificationManager.createNotificationChannel(channel);
            }
            notificationBuilder = new NotificationCompat.Builder(Application.getAppContext(), "downloadUpgradeApk");
            // Sound, vibration and lights are cleared and setOnlyAlertOnce is set, so the repeated
            // progress updates refresh silently. The bar starts at 0 of 100.
            notificationBuilder.setContentTitle("正在更新...")
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(Application.getAppContext().getResources(), R.drawable.icon))
                    .setVibrate(null)
                    .setVibrate(new long[]{0})
                    .setSound(null)
                    .setLights(0, 0, 0)
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(false)
                    .setContentText("下载进度:" + 0 + "%").setProgress(100, 0, false);
            notification = notificationBuilder.build();
        }

        return DownloadManager.Holder.instance.startDownload(request, new DownloadListener() {
            @Override
            public void pending(DownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void started(DownloadTask task) {

            }

            @Override
            public void connected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            public void blockComplete(DownloadTask task) {

            }

            @Override
            public void progress(DownloadTask task, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    // Integer percent, truncated: 512 of 2048 bytes gives 25. A total of 0 or less
                    // gives 0 instead of dividing by zero.
                    int i = totalBytes > 0 ? (int) ((double) soFarBytes / totalBytes * 100) : 0;
                    listener.onProgress(i);
                    // The notification refresh sits inside the listener check, so with a null
                    // listener it stays at its initial 0%.
                    if (showNotification) {
                        notificationBuilder.setProgress(100, i, false);
                        notificationBuilder.setContentText("下载进度:" + i + "%");
                        notification = notificationBuilder.build();
                        notificationManager.notify(1000, notification);
                    }
                }
            }

            @Override
            public void completed(DownloadTask task) {
                if (listener != null) {
                    listener.onCompleted();
                }

                // Posts 100% under the same id 1000 and then cancels that id, so the notification
                // is removed once the download completes.
                if (showNotification) {
                    int i = 100;
                    notificationBuilder.setProgress(100, i, false);
                    notificationBuilder.setContentText("下载进度:" + i + "%");
                    notification = notificationBuilder.build();
                    notificationManager.notify(1000, notification);
                    notificationManager.cancel(1000);
                }

                if (installAfterDownload) {
                    ApkDownloader apkDownloader = ApkDownloader.this;
                    Context context = Application.getAppContext();

                    File file = new File(apkDownloader.filePath);

                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK is required because the installer is started from the
                    // application context rather than from an activity.
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(context, "com.velbeno.ringtone.fileprovider", file);
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    } else {
                        uri = Uri.fromFile(file);
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    }
                    context.startActivity(installIntent);
                }
            }

            // Paused, error and canceled are forwarded only when a listener exists; pending,
            // started, connected, blockComplete, warn, resumed and lowStorage do nothing.
            @Override
            public void paused(DownloadTask task, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    listener.onPaused();
                }
            }

            @Override
            public void error(DownloadTask task, Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void warn(DownloadTask task) {

            }

            @Override
            public void canceled(DownloadTask task) {
                if (listener != null) {
                    listener.onCanceled();
                }
            }

            @Override
            public void resumed(DownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void lowStorage(DownloadTask task) {

            }
        });
    }
}
