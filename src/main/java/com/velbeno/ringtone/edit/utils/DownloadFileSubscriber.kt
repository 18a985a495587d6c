/*
 * Bridges a DownloadManager task to an observable that emits the destination file once and then
 * completes. A task already finished for the URL is served from the cache at once. A task that
 * exists but is not finished gets a listener attached. Otherwise a new task is started that writes
 * to the cache file with the given headers. Completion and error are posted through ThreadUtils,
 * progress goes to the onProgress callback, and cancelling removes the listener and stops a
 * running task.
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

internal class DownloadFileSubscriber internal constructor(private val downloadManager: DownloadManager, private val url: String, private val destFile: File,
                                                          private val onProgress: ((Double) -> Unit)?,
                                                          private val cacheFile: File,
                                                          private val headers: MutableMap<String, String>) : ObservableOnSubscribe<File> {
    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<File>) {
        // Looking up by URL lets several subscribers share one task instead of downloading the
        // same URL twice.
        var taskId: Int? = downloadManager.taskIdsByUrl[url]
        if (taskId != null) {
            val task = downloadManager.tasks[taskId]
            if (task != null && task.isCompleted) {
                CachedDownloader.copyFromCache(url, destFile)
                // onProgress gets 1.0 before the file is emitted, on this path and on the
                // completed path alike.
                onProgress?.invoke(1.0)
                emitter.onNext(destFile)
                emitter.onComplete()
                return
            }
        }
        val lister = object : DownloadListenerAdapter() {
            @SuppressLint("CheckResult")
            override fun completed(task: DownloadTask) {

                taskId?.let {
                    // Removing the listener first stops later callbacks for this task from
                    // reaching a subscriber that has already finished.
                    downloadManager.removeListener(it, this)

                    val downloadPath = task.targetFilePath
                    // Success needs a non-empty target path that exists on disk; anything else is
                    // reported as an error through this same listener.
                    if (!TextUtils.isEmpty(downloadPath) && File(downloadPath).exists()) {
                        // The copy runs inside the posted Runnable before onNext, so subscribers
                        // only see the file once it has been written.
                        ThreadUtils.post(Runnable {
                            CachedDownloader.copyFromCache(url, destFile)
                            onProgress?.invoke(1.0)
                            emitter.onNext(destFile)
                            emitter.onComplete() })
                    } else {
                        error(task, IllegalStateException("文件下载失败"))
                    }
                }


            }

            override fun progress(task: DownloadTask, sofar: Int, total: Int) {
                // Unknown sizes (total 0 or less) are skipped; 512 of 2048 bytes reports 0.25.
                if (total > 0) {
                    onProgress?.invoke(sofar * 1.0/ total)
                }
            }

            override fun error(task: DownloadTask, e: Throwable) {
                taskId?.let {
                    downloadManager.removeListener(it, this)

                // Once the subscriber has disposed, the error is dropped instead of being
                // delivered.
                if (emitter.isDisposed) {
                    //emitter已经disposed，不再处理
                    return
                }
                ThreadUtils.post(Runnable { emitter.onError(e) })
                }
            }
        }
        // The lambda reads taskId when cancellation happens, so it also sees the id assigned by
        // startDownload below.
        emitter.setCancellable { taskId?.let {
            downloadManager.removeListener(it, lister)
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
            // The id stored here is the one the listener and the cancellable use to detach and
            // cancel.
            taskId = downloadManager.startDownload(request, lister)

        } else {
            // Joining a running task means this listener only gets the callbacks that still
            // remain.
            downloadManager.addListener(existingId, lister)
        }

    }
}
