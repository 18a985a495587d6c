/*
 * Downloads pictures, converts non-JPG results to JPG through the editor SDK export, and registers
 * the resulting files with the device media store. downloadPictures drives the flow: each finished
 * download either goes through webpToJpg and then updateMediaStore, or is copied into the JPG
 * directory and registered directly. webpToJpg wraps a callback-based ExportTask in an Observable,
 * so nothing is exported until it is subscribed.
 */
package com.velbeno.ringtone.edit.utils

import android.accounts.OperationCanceledException
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import com.kwai.app.common.utils.DisposableUtils
import com.kwai.log.biz.bizlog.BizLogDelegate
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.lsjwzh.utils.io.FileUtils
import com.velbeno.download.DownloadManager
import com.velbeno.utility.GlobalConfig
import io.reactivex.Observable
import java.io.File
import java.io.IOException

object MediaFileUtils {

    init {
        init()
    }

    @JvmStatic
    fun webpToJpg(file: File): Observable<File> {
        // The output keeps the full source name and appends ".jpg", so "a.webp" becomes
        // "a.webp.jpg".
        val outputFile = File(EditDirectories.jpgDirectory(), file.name + ".jpg")
        outputFile.parentFile.mkdirs()
        // Runs the export synchronously on the subscribing thread via task.run(). The emitter
        // completes, or fails, only from the listener callbacks.
        val webp2Jpg =
                Observable.create<File> { emitter ->
                    try {
                        val exportOptions = EditorSdk2Utils.createDefaultExportOptions().apply {
                            noFastStart = true
                        }
                        val project = EditorSdk2Utils.createProjectWithFile(file.path)
                        val task = ExportTask(GlobalConfig.CONTEXT, project, outputFile.absolutePath, exportOptions)
                        task.setExportEventListener(object : ExportEventListener {
                            // Emits the single output file and completes. Only this callback
                            // produces a value; the error and cancel callbacks end the stream with
                            // an exception instead.
                            override fun onFinished(exportTask: ExportTask, renderRanges: Array<EditorSdk2.RenderRange>) {
                                try {
                                    emitter.onNext(outputFile)
                                    emitter.onComplete()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    emitter.onError(e)
                                }
                            }

                            override fun onProgress(exportTask: ExportTask, progress: Double) {}

                            override fun onError(exportTask: ExportTask) {
                                emitter.onError(IllegalStateException("unknown error"))
                            }

                            override fun onCancelled(exportTask: ExportTask) {
                                emitter.onError(OperationCanceledException("unknown error"))
                            }

                        })
                        task.run()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        emitter.onError(e)
                    }
                }
        return webp2Jpg
    }

    @JvmStatic
    fun updateMediaStore(context: Context, file: File) {
        // The insert and the scan sit in separate try blocks, so a failed insert is only logged
        // and the scan still runs.
        try {
            // 更新到相册public
            val contentResolver = GlobalConfig.CONTEXT.contentResolver
            // Uses the resolver from GlobalConfig.CONTEXT, not the context parameter, which is
            // used only for the scan below.
            MediaStoreUtil.insertImage(contentResolver, file.absolutePath, file.nameWithoutExtension, "")
        } catch (e: Exception) {
            e.printStackTrace()
            BizLogDelegate.logError("updateMediaStoreFail", e)
        }

        try {
            // Once the scan reports a URI, it is rebroadcast as a media-scanner intent using the
            // same passed context.
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null) { path, uri ->
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                    data = uri
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 下载图片文件
     */
    @JvmStatic
    fun downloadPictures(pictureUrls: List<List<String>>): Observable<Double> {
        // Only the first URL of each inner list is downloaded, so every inner list must be
        // non-empty or urls[0] throws.
        return DownloadManager.downloadAll(pictureUrls.map { urls -> urls[0] }.toMutableList(), { url ->
            val fileName = FileUtils.urlToFileName(url)

            // 新建下载目录
            File(EditDirectories.picturesDirectory(), fileName).apply {
                parentFile.mkdirs()
            }
        }, { outputFile ->
            // 下载完成后，webp类的格式会被转到jpg目录
            if (!outputFile.name.toLowerCase().endsWith(".jpg")) {
                val webp2Jpg = webpToJpg(outputFile)
                        .subscribe({
                            updateMediaStore(context = GlobalConfig.CONTEXT, file = it)
                        }, { e ->
                            try {
                                val jpgFile = File(EditDirectories.jpgDirectory(), outputFile.name)
                                FileUtils.copyFile(outputFile, jpgFile)
                                updateMediaStore(GlobalConfig.CONTEXT, jpgFile)
                                BizLogDelegate.logError("webp2JpgFail", e)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        })
                // The conversion subscription is passed to DisposableUtils rather than being
                // dropped.
                DisposableUtils.add(webp2Jpg)
            } else {
                val jpgFile = File(EditDirectories.jpgDirectory(), outputFile.name)
                try {
                    FileUtils.copyFile(outputFile, jpgFile)
                    updateMediaStore(GlobalConfig.CONTEXT, jpgFile)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

}
