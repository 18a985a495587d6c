/*
 * Turns file downloads from DownloadManager into RxJava observables of progress fractions.
 * downloadFile starts the task on subscribe and registers a listener. That listener emits
 * current/total on progress, then 1.0 and completion on success, and unregisters or cancels on
 * dispose. downloadFiles runs URLs one after another through FileDownloadMapper, which records
 * each file's latest fraction in a shared map. Each emission is then replaced by the average over
 * all URLs.
 */
package com.velbeno.download

import android.annotation.SuppressLint
import com.lsjwzh.utils.io.FileUtils as FileCopier
import com.velbeno.utility.StringUtils
import com.velbeno.utility.ThreadUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Cancellable
import java.io.File
import java.util.Collections
import java.util.HashMap

object DownloadHelper {

    fun getFileExtension(url: String): String {
        var ext: String = FileCopier.getExtension(url)
        // Drops a query string: an extension reported as mp3?x=1 becomes .mp3, and an empty one
        // yields just a dot.
        if (ext.contains("?")) {
            ext = ext.substring(0, ext.indexOf("?"))
        }
        return ".$ext"
    }

    fun downloadFile(url: String, destFile: File): Observable<Double> {
        val manager = DownloadManager.getInstance()
        return Observable.create(object : ObservableOnSubscribe<Double> {
            override fun subscribe(emitter: ObservableEmitter<Double>) {
                // Each subscription starts its own task, passing the destination as parent
                // directory plus file name.
                val taskId = manager.startDownload(DownloadTask.DownloadRequest(url).setDestinationDir(destFile.parent).setDestinationFileName(destFile.name), null)
                val listener = object : SimpleDownloadListener() {
                    @SuppressLint("CheckResult")
                    override fun completed(task: DownloadTask) {
                        super.completed(task)
                        // Unregisters before emitting, so no further callbacks for this task reach
                        // the emitter.
                        manager.removeListener(taskId, this)
                        val targetFilePath = task.targetFilePath
                        // Success needs a non-empty target path that exists on disk. Anything else
                        // goes through error below.
                        if (!StringUtils.isEmpty(targetFilePath) && File(targetFilePath).exists()) {
                            ThreadUtils.post(Runnable {
                                // Completion is posted through ThreadUtils, whereas progress is
                                // emitted directly from the listener callback.
                                emitter.onNext(1f.toDouble())
                                emitter.onComplete()
                            })
                        } else {
                            error(task, IllegalStateException("文件下载失败"))
                        }
                    }

                    override fun progress(task: DownloadTask, current: Int, total: Int) {
                        super.progress(task, current, total)
                        // A total of zero is skipped, and 50 of 200 emits 0.25.
                        if (total > 0) {
                            emitter.onNext(current * 1.0 / total)
                        }
                    }

                    override fun error(task: DownloadTask, e: Throwable) {
                        manager.removeListener(taskId, this)
                        // No error is delivered once the subscriber has disposed.
                        if (!emitter.isDisposed) {
                            ThreadUtils.post(Runnable {
                                emitter.onError(e)
                            })
                        }
                    }
                }
                emitter.setCancellable(object : Cancellable {
                    override fun cancel() {
                        manager.removeListener(taskId, listener)
                        // Dispose removes the listener and cancels the task only while it is still
                        // running.
                        if (manager.isRunning(taskId)) {
                            manager.cancel(taskId)
                        }
                    }
                })
                manager.addListener(taskId, listener)
            }
        })
    }

    //files group
    fun downloadFiles(urls: (List<String>), destFileFunc: (String) -> File, fileDownloadSuccess: ((File) -> Unit)): Observable<Double> {
        // Holds the latest fraction per URL, written by FileDownloadMapper and summed below.
        // Duplicate URLs share one entry.
        val progressMap: MutableMap<String, Double> = Collections.synchronizedMap(HashMap())
        // concatMap downloads one URL at a time in list order, and an error ends the whole group.
        return Observable.fromIterable(urls)
                .concatMap(FileDownloadMapper(destFileFunc, progressMap, fileDownloadSuccess))
                .map((object : io.reactivex.functions.Function<Double, Double> {
                    override fun apply(fileProgress: Double) : Double{
                        var totalPerc = 0.0
                        progressMap.entries.forEach { totalPerc += it.value }
                        // The emitted value is ignored in favour of the map. With three URLs, one
                        // done and one at 0.5, this gives 1.5 / 3 = 0.5. An empty list emits
                        // nothing.
                        return totalPerc / urls.size
                    }
                }))
    }
}
