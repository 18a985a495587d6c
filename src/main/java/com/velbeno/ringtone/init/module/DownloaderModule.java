/*
 * Sets up the download stack, in the main process only, inside a Runnable handed to Async.submit.
 * The setup records the shared download context and directory, builds an OkHttp client that backs
 * FileDownloader's connection factory, and initialises FileDownloader and the stored download
 * records. It then registers each stored task with the download manager and resumes tasks
 * according to the current network type. The manager's maps are filled before either resume call,
 * so resumed tasks can be found by id or URL.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kwai.app.lifecycle.InitModule;
import com.kwai.async.Async;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.velbeno.download.DownloadConfig;
import com.velbeno.download.DownloadDispatcher;
import com.velbeno.download.DownloadInfo;
import com.velbeno.download.DownloadInfoStore;
import com.velbeno.download.DownloadManager;
import com.velbeno.download.OkHttpConnection;
import com.velbeno.retrofit.utils.RequestInterceptor;
import com.velbeno.ringtone.storage.CacheDirHelper;
import com.velbeno.utility.utils.DeviceUtils;
import com.velbeno.utility.utils.NetworkUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public final class DownloaderModule extends InitModule {
    @Override
    public final void onCreate(final Application application) {
        super.onCreate(application);
        // Other processes skip all download setup, so the manager's task maps are only populated
        // in the main process.
        if (DeviceUtils.isMainProcess(application.getApplicationContext())) {
            Async.submit(new Runnable() {
                @Override
                public final void run() {
                    File downloadDir = CacheDirHelper.getCacheDir();
                    DownloadConfig.context = application.getApplicationContext();
                    DownloadConfig.downloadDir = downloadDir;
                    // Clears any dispatcher listener before stored downloads are brought back.
                    DownloadDispatcher.Holder.INSTANCE.listener = null;
                    DownloadMgrInitialParams.InitCustomMaker downloadMgrInitialParams = new DownloadMgrInitialParams.InitCustomMaker();
                    // Integer.MAX_VALUE passes the largest possible network-thread count to
                    // FileDownloader.
                    downloadMgrInitialParams.maxNetworkThreadCount(Integer.MAX_VALUE);
                    // A connection attempt fails after 10 seconds, while a read timeout of 0 tells
                    // OkHttp never to time out a read, so a slow but live download stream is not
                    // cut off.
                    OkHttpClient.Builder client = new OkHttpClient.Builder().connectTimeout(10000L, TimeUnit.MILLISECONDS).addInterceptor(new RequestInterceptor())
                            .readTimeout(0L, TimeUnit.MILLISECONDS);
                    // Keeps at most 6 idle connections, each evicted once it has been idle for 60
                    // seconds.
                    client.connectionPool(new ConnectionPool(6, 60000, TimeUnit.MILLISECONDS));
                    // Starts true and is cleared below unless the active network is a mobile
                    // connection.
                    boolean onMobile = true;
                    client.retryOnConnectionFailure(true);
                    // The builder is passed unbuilt, after every option above has been set on it.
                    downloadMgrInitialParams.connectionCreator(new OkHttpConnection.ConnectionFactory(client));
                    FileDownloader.init(application, downloadMgrInitialParams);
                    // The store is initialised before getAll reads from it.
                    DownloadInfoStore.init();
                    DownloadManager downloadManager = DownloadManager.Holder.INSTANCE;
                    // Each stored record that carries a task has that task rebuilt and is indexed
                    // twice: by download id in tasks and by URL in taskIdsByUrl. Records with a
                    // null task are skipped.
                    for (DownloadInfo downloadInfo : DownloadInfoStore.getAll()) {
                        if (downloadInfo.mDownloadTask != null) {
                            downloadInfo.mDownloadTask.instantiateDownloadTask();
                            downloadManager.tasks.put(downloadInfo.mDownloadId, downloadInfo.mDownloadTask);
                            downloadManager.taskIdsByUrl.put(downloadInfo.mDownloadTask.getUrl(), downloadInfo.mDownloadId);
                        }
                    }
                    NetworkInfo networkInfo = NetworkUtils.getNetworkInfo(DownloadConfig.context);
                    // A null network (offline) or any type other than mobile clears onMobile; on
                    // Wi-Fi, for example, the mobile resume is skipped and only the Wi-Fi branch
                    // runs.
                    if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                        onMobile = false;
                    }
                    if (onMobile) {
                        downloadManager.resumeMobileTasks();
                    }
                    // Offline, networkInfo is null and neither resume runs; a network that is
                    // neither mobile nor Wi-Fi also resumes nothing.
                    if (networkInfo != null) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            downloadManager.resumeWifiTasks();
                        }
                    }
                }
            });
        }
    }
}
