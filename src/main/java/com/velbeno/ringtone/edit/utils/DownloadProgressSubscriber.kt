/*
 * Bridges a DownloadManager task to an observable of progress fractions that ends with 1.0 and
 * completion once the file has been copied from the cache to its destination. The task is reused,
 * joined or started in the same way as in DownloadFileSubscriber. downloadProgress uses this
 * class, and so do mirror downloads through downloadAt. Completion and error are posted through
 * ThreadUtils, while progress is emitted directly from the listener callback.
 */
package com.velbeno.ringtone.edit.utils

import android.annotation.SuppressLint
import com.velbeno.download.DownloadManager
import com.velbeno.download.DownloadTask
import com.velbeno.gifshow.DownloadListenerAdapter
import com.velbeno.utility.TextUtils
import com.velbeno.utility.ThreadUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

internal class DownloadProgressSubscriber internal constructor(private val downloadManager: DownloadManager, private val url: String, private val destFile: File,
                                                              private val cacheFile: File,
                                                              private val headers: MutableMap<String, String>) : ObservableOnSubscribe<Double> {
    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<Double>) {
        var taskId: Int? = downloadManager.taskIdsByUrl[url]
        if (taskId != null) {
            val task = downloadManager.tasks[taskId]
            // A task that is already finished yields a single 1.0 and completion without any
            // network work.
            if (task != null && task.isCompleted) {
                CachedDownloader.copyFromCache(url, destFile)
                emitter.onNext(1.0)
                emitter.onComplete()
                return
            }
        }
        val listener = object : DownloadListenerAdapter() {
            @SuppressLint("CheckResult")
            override fun completed(task: DownloadTask) {

                taskId?.let {
                    downloadManager.removeListener(it, this)

                    val downloadPath = task.targetFilePath
                    // Without an existing target file the download counts as failed and goes
                    // through error().
                    if (!TextUtils.isEmpty(downloadPath) && File(downloadPath).exists()) {
                        ThreadUtils.post(Runnable {
                            CachedDownloader.copyFromCache(url, destFile)
                            // 1.0 is emitted only after the copy, so a subscriber that reads
                            // destFile on the final value finds it in place.
                            emitter.onNext(1.0)
                            emitter.onComplete() })
                    } else {
                        error(task, IllegalStateException("文件下载失败"))
                    }
                }


            }

            override fun progress(task: DownloadTask, sofar: Int, total: Int) {
                if (total > 0) {
                    // Emitted right on the listener's thread, not posted, unlike completion and
                    // error; 300 of 1200 gives 0.25.
                    emitter.onNext(sofar * 1.0 / total)
                }
            }

            override fun error(task: DownloadTask, e: Throwable) {
                taskId?.let {
                    downloadManager.removeListener(it, this)

                // A disposed emitter gets no error, which also keeps a cancelled mirror attempt
                // quiet.
                if (emitter.isDisposed) {
                    return
                }
                ThreadUtils.post(Runnable { emitter.onError(e) })
                }
            }
        }
        // The cancellable detaches the listener and cancels the task only while it is still
        // running.
        emitter.setCancellable { taskId?.let {
            downloadManager.removeListener(it, listener)
            if (downloadManager.isRunning(it)) {
                downloadManager.cancel(it)
            }
        } }
        val existingId = taskId
        if (existingId == null) {
            val request = DownloadTask.DownloadRequest(url)
                    .setAllowedNetworkTypes(3)
                    .setDestinationDir(cacheFile.parent)
                    .setDestinationFileName(cacheFile.name)

            
            for ((key, value) in headers) {
                request.addRequestHeader(key, value)
            }
            // taskId must be set here so the listener can remove itself and the cancellable can
            // find the task.
            taskId = downloadManager.startDownload(request, listener)

        } else {
            downloadManager.addListener(existingId, listener)
        }

    }
}
