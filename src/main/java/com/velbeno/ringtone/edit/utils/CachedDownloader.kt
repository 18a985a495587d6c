/*
 * Downloads files through the shared DownloadManager into a hidden cache directory on external
 * storage, naming each cache file by a hash of its URL, then copies the cached file to the
 * caller's destination. downloadWithCallback and downloadProgress build subscribers that reuse a
 * finished or still running task for the same URL. downloadAll chains per-URL downloads one after
 * another and turns them into average progress. downloadFromCdn tries a list of mirror URLs in
 * order, with downloadAt and NextUrlErrorConsumer moving on to the next URL when one fails. When
 * no headers are given, a User-Agent made safe for a header is added.
 */
package com.velbeno.ringtone.edit.utils

import android.os.Environment
import android.webkit.WebSettings
import com.lsjwzh.utils.io.FileUtils
import com.velbeno.download.DownloadManager
import com.velbeno.utility.GlobalConfig
import com.velbeno.utility.Log
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File
import java.util.Collections
import java.util.HashMap

/**
 * 带缓存的文件下载器。
 */
object CachedDownloader {
    /**
     * Different URLs whose strings share a hashCode and extension map to the same cache file.
     */
    private fun cacheFileName(url: String?): String {
        return url.hashCode().toString() + "." + FileUtils.getExtension(getFileName(url))
    }

    fun getFileExtension(url: String?): String? {
        var ret = FileUtils.getExtension(url)
        // Drops a query string that sticks to the extension, then prefixes a dot.
        if (ret.contains("?")) {
            ret = ret.substring(0, ret.indexOf("?"))
        }
        return "." + ret
    }

    fun getFileName(url: String?): String {
        var fileName = FileUtils.getFileName(url)
        // Everything from the first '?' on is dropped, so query parameters never end up in a file
        // name.
        if (fileName.contains("?")) {
            fileName = fileName.substring(0, fileName.indexOf("?"))
        }
        return fileName
    }

    private fun getCacheFile(url: String?): File {
        return File(Environment.getExternalStorageDirectory().absolutePath
                + "/ling66/.tmp", cacheFileName(url))
    }

    internal fun copyFromCache(url: String?, destFile: File) {
        // Copying the cache file onto itself is skipped when the caller asked for the cache path
        // as the destination.
        if (getCacheFile(url).absolutePath == destFile.absolutePath) {
            return
        }
        FileUtils.copyFile(getCacheFile(url), destFile)
    }

    /**
     * @see [WebSettings.getDefaultUserAgent]

     */
    private fun getUserAgent(): String {
        val buffer = StringBuffer()
        var userAgent: String? = System.getProperty("http.agent")
        // The system property takes priority, and the WebView default User-Agent is only used when
        // it is missing.
        if (userAgent == null) {
            userAgent = WebSettings.getDefaultUserAgent(GlobalConfig.CONTEXT)
        }

        val length = userAgent!!.length
        for (i in 0..length - 1) {
            val c = userAgent!![i]
            if (c > '\u001f' && c < '\u007f') {
                buffer.append(c)
            } else {
                buffer.append(String.format("\\u%04x",
                        c.toInt()))
            }
        }
        Log.i("User-Agent", "User-Agent: $buffer")
        return buffer.toString()
    }

    /**
     * 带进度回调的下载方法
     */
    fun downloadWithCallback(url: String,
                             destFile: File,
                             headers: MutableMap<String, String>?,
                             onProgress: ((Double) -> Unit)?): Observable<File> {
        val cacheFile = getCacheFile(url)
        if (!cacheFile.parentFile.exists()) {
            cacheFile.parentFile.mkdirs()
        }
        val downloadManager = DownloadManager.getInstance()

        // A map passed in is used as is, so the User-Agent added below is written into the
        // caller's own map.
        val finalHeaders = headers ?: HashMap<String, String>()

        // The User-Agent is added only when there are no headers at all, so a caller passing any
        // header gets none added.
        if (finalHeaders.isEmpty()) {
            finalHeaders.put("User-Agent", getUserAgent())
        }
        // Nothing is downloaded until subscription, and each subscription runs
        // DownloadFileSubscriber.subscribe again.
        return Observable.create(DownloadFileSubscriber(downloadManager, url, destFile, onProgress, cacheFile, finalHeaders))
    }

    /**
     * 下载文件并发射进度的下载方法， 进度值为0~1之间

     */
    fun downloadProgress(url: String,
                         destFile: File,
                         headers: MutableMap<String, String>?): Observable<Double> {
        val cacheFile = getCacheFile(url)
        if (!cacheFile.parentFile.exists()) {
            cacheFile.parentFile.mkdirs()
        }
        val downloadManager = DownloadManager.getInstance()

        val finalHeaders = headers ?: HashMap<String, String>()

        if (finalHeaders.isEmpty()) {
            finalHeaders.put("User-Agent", getUserAgent())
        }

        // Same setup as downloadWithCallback, but the observable emits fractions from 0 to 1
        // instead of the file.
        return Observable.create(DownloadProgressSubscriber(downloadManager, url, destFile, cacheFile, finalHeaders))
    }

    /**
     * 下载urls所表示的所有文件，将文件保存到destFileFunc提供的文件。在fileDownloadSuccess中可以处理下载好的文件。
     * @param urls 要下载的files。
     * @param destFileFunc url对应要存储的文件。
     * @param fileDownloadSuccess 文件下载成功后调用，可以处理下载好的文件。
     * @return 发射全部下载文件的进度值,多次重复的进度值。进度值为0~1之间。
     */
    fun downloadAll(urls: List<String>,
                    destFileFunc: (String?) -> File,
                    fileDownloadSuccess: (File) -> Unit): Observable<Double> {
        // The map is written by progress callbacks and read by AverageProgressFunction, so access
        // goes through a synchronized wrapper.
        val progresses = Collections.synchronizedMap(HashMap<String, Double>())
        return Observable
                .fromIterable(urls)
                .concatMap(UrlDownloadFunction(destFileFunc, progresses, fileDownloadSuccess))
                .map(AverageProgressFunction(progresses, urls))
    }


    fun downloadFromCdn(cdnUrlList: List<String>,
                        destFile: File,
                        map: MutableMap<String, String>? = null): Observable<Double> {
        // Subscribing starts with the first URL in the list.
        return Observable.create(CdnDownloadSubscriber(cdnUrlList, destFile, map))
    }

    /**
     * 下载下标所指url
     */
    internal fun downloadAt(cdnUrlList: List<String>, index: Int, destFile: File, map: MutableMap<String, String>?, emitter: ObservableEmitter<Double>) {
        // Progress is forwarded, an error moves on to the next index, and completion ends the
        // outer emitter. setDisposable ties the current attempt to the outer subscription, so
        // disposing it cancels whichever URL is in flight. Progress restarts from that URL's own
        // values.
        val disposable = downloadProgress(cdnUrlList[index], destFile, map)
                .subscribe(ProgressForwarder(emitter), NextUrlErrorConsumer(emitter, index, cdnUrlList, destFile, map), EmitterCompleteAction(emitter))
        emitter.setDisposable(disposable)
    }
}
