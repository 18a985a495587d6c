/*
 * In the main process only, configures the file downloader on a background task and rebuilds the
 * download manager's in-memory task maps from the saved download records. Shared static config
 * fields are set before FileDownloader.init, and the info store is loaded before its entries are
 * walked. The current network type is reported to the manager last.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kwai.app.lifecycle.InitModule;
import com.kwai.async.Async;
import com.liulishuo.filedownloader.FileDownloader;
import com.velbeno.download.DownloadConfig;
import com.velbeno.download.DownloadInfo;
import com.velbeno.download.DownloadInfoStore;
import com.velbeno.download.DownloadManager;
import com.velbeno.download.connection.OkHttpConnectionFactory;
import com.velbeno.download.core.DownloadHolder;
import com.velbeno.retrofit.utils.RequestInterceptor;
import com.velbeno.ringtone.storage.AppDirectories;
import com.velbeno.utility.utils.NetworkUtils;
import com.velbeno.gifshow.push.utils.ProcessUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;

public final class DownloadInitModule extends InitModule {
	
	@Override
	public final void onCreate(Application application) {
		super.onCreate(application);
		// Other processes skip this setup entirely.
		if (ProcessUtils.isMainProcess(application.getApplicationContext())) {
			// Sets up the downloader and restores the saved download tasks.
			Async.submit(() -> {
				File downloadDir = AppDirectories.getCacheDir();
				DownloadConfig.context = application.getApplicationContext();
				DownloadConfig.downloadDir = downloadDir;
				// Clears any earlier delegate on the shared holder before the downloader is
				// initialized.
				DownloadHolder.INSTANCE.delegate = null;
				com.liulishuo.filedownloader.services.DownloadMgrInitialParams.InitCustomMaker downloadService =
						new com.liulishuo.filedownloader.services.DownloadMgrInitialParams.InitCustomMaker();
				// Passes the largest int as the network thread limit.
				downloadService.maxNetworkThreadCount(Integer.MAX_VALUE);
				// Connect attempts time out after 10 seconds; in OkHttp a read timeout of 0 means
				// no read timeout, so a stalled transfer is not cut off by a timer.
				okhttp3.OkHttpClient.Builder okHttpBuilder = new okhttp3.OkHttpClient.Builder()
						.connectTimeout(10000L, TimeUnit.MILLISECONDS)
						.addInterceptor(new RequestInterceptor())
						.readTimeout(0L, TimeUnit.MILLISECONDS);
				// Keeps at most 6 idle connections, each for up to 60 seconds.
				okHttpBuilder.connectionPool(new ConnectionPool(6, 60000L, TimeUnit.MILLISECONDS));
				// Lets OkHttp retry a request after a connection failure.
				okHttpBuilder.retryOnConnectionFailure(true);
				downloadService.connectionCreator(new OkHttpConnectionFactory(okHttpBuilder));
				FileDownloader.init(application, downloadService);
				DownloadInfoStore.load();
				DownloadManager downloadManager = DownloadManager.Holder.INSTANCE;
				for (DownloadInfo downloadInfo : DownloadInfoStore.getAll()) {
					// Records with no task are skipped; each remaining task is rebuilt, then
					// indexed by its download id and by its URL.
					if (downloadInfo.mDownloadTask != null) {
						downloadInfo.mDownloadTask.instantiateDownloadTask();
						downloadManager.downloadTasks.put(downloadInfo.mDownloadId, downloadInfo.mDownloadTask);
						downloadManager.urlToId.put(downloadInfo.mDownloadTask.getUrl(), downloadInfo.mDownloadId);
					}
				}
				// A null result runs neither callback below, and network types other than mobile
				// and Wi-Fi trigger neither.
				NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(DownloadConfig.context);
				if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					downloadManager.onMobileNetwork();
				}
				if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					downloadManager.onWifiNetwork();
				}
			});
		}
    }
}
