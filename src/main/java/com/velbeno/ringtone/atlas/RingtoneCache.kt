/*
 * Keeps downloaded ringtone audio in the app base directory, naming each file by the feed's cache
 * key plus the extension of its primary download URL, with a JSON copy of the feed stored beside
 * it under tempSuffix. prepareRingtone builds one cold Observable chain that emits progress from 0
 * to 1.0. It either copies media already held by the proxy server or downloads it, falling through
 * backup URLs in order. It then copies the file into the base directory, inserts it into
 * MediaStore and writes the JSON. The two loaders scan the same directory: files that have a JSON
 * sidecar become feed playables, and plain files without one become skin audio items. Disk and
 * network steps run on the io scheduler and deliver results on the main thread.
 */
package com.velbeno.ringtone.atlas

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.kwai.app.common.utils.AppStorage
import com.kwai.app.common.utils.FileUtils
import com.kwai.app.component.music.PlayableItem
import com.kwai.log.biz.kanas.BizLogProxy
import com.lsjwzh.utils.io.FileUtils as IoUtils
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.download.DownloadManager
import com.velbeno.download.DownloadTask
import com.velbeno.download.SimpleDownloadListener
import com.velbeno.media.AudioItem
import com.velbeno.media.MediaStoreInserter
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.Gsons
import com.velbeno.ringtone.edit.utils.CachedDownloader
import com.velbeno.ringtone.edit.utils.StorageDirs
import com.velbeno.ringtone.edit.utils.VideoProbe
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.RingtoneSkin
import com.velbeno.ringtone.entity.getCacheKey
import com.velbeno.ringtone.entity.getDownloadUrl
import com.velbeno.ringtone.entity.getDownloadUrls
import com.velbeno.ringtone.entity.getUserName
import com.velbeno.ringtone.home.playlist.toPlayable
import com.velbeno.ringtone.proxy.ProxyServerProvider
import com.velbeno.ringtone.log.ringtone.genLogBaseBundle
import com.velbeno.utility.NetworkUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FilenameFilter
import java.util.Comparator
import java.util.concurrent.Callable
import kotlin.io.nameWithoutExtension
import kotlin.io.readText
import kotlin.io.writeText

/**
 * Singleton with a private constructor, reached through instance; it keeps no fields of its own,
 * so all cache state lives in files on disk.
 */
class RingtoneCache private constructor() {

    companion object {
        @JvmStatic
        val instance = RingtoneCache()
        @JvmStatic
        var tempSuffix: String = ".rt"
            private set
        @JvmStatic
        var skinSuffix: String = ".sk"
            private set
        private const val AAC_SUFFIX = ".aac"
    }

    /**
     * 1. 下载原始 or
     * 2. 本地复制
     * 3. 保存到MediaStore
     */
    @CheckReturnValue
    fun prepareRingtone(ringtoneFeed: RingtoneFeed): Observable<Double> {
        // Makes sure the app cache directory exists before the proxy server or a download touches
        // storage.
        FileUtils.ensureDir(AppStorage.appCacheDir)
        // The playback proxy may already hold the full media for this feed, which lets the
        // download be skipped.
        val cacheServer = ProxyServerProvider.getProxyServer(Application.getAppContext())
        val observable: Observable<Double>
        //判断是否已经下载过
        if (cacheServer.isCached(getCacheKey(ringtoneFeed))) {
            //从当前代码中的代理服务器中读取视频缓存，并save为ringtone
            val cacheFile = cacheServer.getCacheFile(getCacheKey(ringtoneFeed))
            // Final location in the base directory; saveToMediaStore and the loaders later compute
            // this same path again from the feed.
            val dest = getCacheFile(ringtoneFeed)
            // concat subscribes to each step only after the previous one completes, so MediaStore
            // insertion sees the copied file and its length; the steps emit 0.7, 0.8 and 1.0, and
            // this branch only logs once the JSON step succeeds.
            observable = Observable.concat(copyFile(cacheFile, dest).map { 0.7 },
                    saveToMediaStore(ringtoneFeed).map { 0.8 },
                    saveFeedJson(ringtoneFeed).map {
                        BizLogProxy.logEventWithParams("DOWNLOAD_COPY_FROM_CACHE", ringtoneFeed.genLogBaseBundle())
                        1.0
                    }
            )
        } else {
            // Temporary download target in the photo download directory, using the same
            // key-plus-extension name as the cache file; its contents are copied into the base
            // directory afterwards.
            val dest = File(AppStorage.getPhotoDownloadDir(), getCacheKey(ringtoneFeed) + CachedDownloader.getFileExtension(getDownloadUrl(ringtoneFeed)))
            val destFile = getCacheFile(ringtoneFeed)

            // Download fractions are scaled into 0 to 0.7, so a half-finished download emits 0.35;
            // the later steps then emit fixed values of 0.8, 0.9 and 1.0.
            observable = Observable.concat(
                    downloadWithBackups(ringtoneFeed, dest).map { it * 0.7 },
                    copyFile(dest, destFile).map { 0.8 },
                    saveToMediaStore(ringtoneFeed).map { 0.9 },
                    saveFeedJson(ringtoneFeed).map { 1.0 }
            )
                    .doOnSubscribe { BizLogProxy.logEventWithParams("DOWNLOAD_START", ringtoneFeed.genLogBaseBundle()) }
                    .doOnComplete { BizLogProxy.logEventWithParams("DOWNLOAD_COMPLETE", ringtoneFeed.genLogBaseBundle()) }
                    .doOnError {
                        // CancelException is raised by the canceled callback in downloadFromUrl,
                        // so a user cancel is logged as an event, while other failures are logged
                        // with the throwable.
                        if (it is RxLoadingTransformer.CancelException) {
                            BizLogProxy.logEventWithParams("DOWNLOAD_CANCEL", ringtoneFeed.genLogBaseBundle())
                        } else {
                            BizLogProxy.logErrorWithParams("DOWNLOAD_ERROR", ringtoneFeed.genLogBaseBundle(), it)
                        }
                    }
        }

        // Nothing runs until a caller subscribes, which is why the method is marked
        // @CheckReturnValue.
        return observable
    }

    /**
     * 校验缓存音频
     */
    fun isCached(ringtoneFeed: RingtoneFeed): Boolean {
        // An empty key or URL counts as not cached without touching the disk; otherwise the file
        // existence check runs on the calling thread.
        return getCacheKey(ringtoneFeed) != "" && getDownloadUrl(ringtoneFeed) != ""
                && getCacheFile(getCacheKey(ringtoneFeed), getDownloadUrl(ringtoneFeed)).exists()
    }

    /**
     * 异步检查是否已经缓存
     */
    @CheckReturnValue
    fun checkCached(feed: RingtoneFeed?): Observable<Boolean> {
        // A null feed short-circuits to a single false.
        if (feed == null) {
            return Observable.just(false)
        }
        return isCachedAsync(getCacheKey(feed), getDownloadUrl(feed))
    }

    /**
     * 异步API
     */
    @CheckReturnValue
    fun isCachedAsync(cacheKey: String, url: String): Observable<Boolean> {
        // Runs the same rule as isCached on the io scheduler, emitting exactly one value and then
        // completing.
        return Observable.create(ObservableOnSubscribe<Boolean> {
            if (cacheKey != "" && url != "") {
                it.onNext(getCacheFile(cacheKey, url).exists())
            } else {
                it.onNext(false)
            }
            it.onComplete()
        }).subscribeOn(Schedulers.io())
    }

    /**
     * The path is the base directory plus cacheKey plus the URL's extension; if getFileExtension
     * returned ".mp3" for key "abc", the result would be baseDir/abc.mp3.
     */
    fun getCacheFile(cacheKey: String, url: String): File {
        val extension = CachedDownloader.getFileExtension(url)
        return File(AppStorage.getBaseDir(), cacheKey + extension)
    }

    fun getCacheFile(ringtoneFeed: RingtoneFeed): File {
        // Only the primary URL decides the extension, so a file fetched from a backup URL is still
        // stored under the primary URL's name.
        return getCacheFile(getCacheKey(ringtoneFeed), getDownloadUrl(ringtoneFeed))
    }

    @CheckReturnValue
    fun downloadWithBackups(ringtoneFeed: RingtoneFeed, destFile: File): Observable<Double> {
        // The primary URL attempt; it stays the whole result when the feed has one URL or none
        // beyond it.
        var observable: Observable<Double> = downloadFromUrl(getDownloadUrl(ringtoneFeed), destFile)
        val urls = getDownloadUrls(ringtoneFeed)
        if (urls.size > 1) {
            //如果有备份地址，把所有url串联起来
            val backupObservables: MutableList<Observable<Double>> = ArrayList<Observable<Double>>()
            // Index 0 is skipped. Every backup writes to the same destFile and logs RETRY_DOWNLOAD
            // with its own URL and the full list when it completes.
            for (i in 1 until urls.size) {
                backupObservables.add(downloadFromUrl(urls[i], destFile).doOnComplete {
                    val bundle = Bundle()
                    bundle.putString("url", urls[i])
                    bundle.putStringArrayList("urls", ArrayList(urls))
                    BizLogProxy.logEventWithParams("RETRY_DOWNLOAD", bundle)
                })
            }
            var builtObservable: Observable<Double>? = null
            if (backupObservables.isNotEmpty()) {
                // The chain is built from last to first so each backup falls through to the next
                // one. For URLs [a, b, c] it becomes b.onErrorResumeNext(c), and then the primary
                // attempt resumes into that.
                for (i in backupObservables.size - 1 downTo 0) {
                    val obb = if (builtObservable == null) {
                        backupObservables[i]
                    } else {
                        // onErrorResumeNext switches on any error, and the next attempt starts its
                        // progress again from 0, so subscribers may see the value drop after a
                        // failure.
                        backupObservables[i].onErrorResumeNext(builtObservable)
                    }
                    builtObservable = obb
                }
            }

            if (builtObservable != null) {
                observable = observable.onErrorResumeNext(builtObservable)
            }
        }
        return observable
    }

    @CheckReturnValue
    private fun downloadFromUrl(url: String, dest: File): Observable<Double> {
        // Adapts DownloadManager's listener callbacks to an Observable that emits byte fractions,
        // then 1.0 and completion, or a single error.
        return Observable.create(object : ObservableOnSubscribe<Double> {
            override fun subscribe(emitter: ObservableEmitter<Double>) {
                try {
                    val startTime = System.currentTimeMillis()
                    val logBundle = Bundle()
                    logBundle.putString("url", url)
                    logBundle.putString("destLocation", dest.absolutePath)
                    BizLogProxy.logEventWithParams("URL_DOWNLOAD_START", logBundle)
                    // taskId is set only when startDownload returns; the canceled, completed and
                    // error callbacks act only inside taskId?.let, so they do nothing until it is
                    // assigned.
                    var taskId: Int? = null
                    // Directory and file name are taken from dest so the finished file lands
                    // exactly at dest.
                    taskId = DownloadManager.getInstance().startDownload(DownloadTask.DownloadRequest(url)
                            .setNotificationVisibility(1)
                            .setAllowedNetworkTypes(3)
                            .setDestinationDir(dest.parent)
                            .setDestinationFileName(dest.name), object : SimpleDownloadListener() {
                        // init runs while the listener is built, before startDownload is called;
                        // on disposal the cancellable reads taskId at that moment and detaches
                        // this listener from the task.
                        init {
                            val listener = this
                            emitter.setCancellable {
                                taskId?.let { DownloadManager.getInstance().removeListener(it, listener) }
                            }
                        }

                        override fun canceled(downloadTask: DownloadTask?) {
                            super.canceled(downloadTask)
                            taskId?.let {
                                // A cancel is turned into CancelException; tryOnError drops it
                                // silently if the subscriber is already gone.
                                emitter.tryOnError(RxLoadingTransformer.CancelException())
                                DownloadManager.getInstance().removeListener(it, this)
                                val logBundle = Bundle()
                                logBundle.putString("url", url)
                                logBundle.putString("destLocation", dest.absolutePath)
                                logBundle.putString("cost", "${System.currentTimeMillis() - startTime}")
                                BizLogProxy.logEventWithParams("URL_DOWNLOAD_CANCEL", logBundle)
                            }

                        }

                        override fun completed(downloadTask: DownloadTask) {
                            super.completed(downloadTask)
                            taskId?.let {
                                // The listener is detached first, and only then are the final 1.0
                                // and completion emitted.
                                DownloadManager.getInstance().removeListener(it, this)
                                emitter.onNext(1.0)
                                emitter.onComplete() //完成
                                val logBundle = Bundle()
                                logBundle.putString("url", url)
                                logBundle.putString("destLocation", dest.absolutePath)
                                logBundle.putString("cost", "${System.currentTimeMillis() - startTime}")
                                BizLogProxy.logEventWithParams("URL_DOWNLOAD_COMPLETE", logBundle)

                            }

                        }

                        override fun progress(downloadTask: DownloadTask, current: Int, total: Int) {
                            super.progress(downloadTask, current, total)
                            // Emits current over total as a double, for example 300 of 1200 gives
                            // 0.25; a total of 0 yields NaN or Infinity because this is
                            // floating-point division.
                            emitter.onNext(current.toDouble() / total.toDouble())
                        }

                        override fun error(downloadTask: DownloadTask, error: Throwable) {
                            taskId?.let {
                                DownloadManager.getInstance().removeListener(it, this)
                                // After disposal, neither the error nor its log is emitted.
                                if (!emitter.isDisposed) {
                                    emitter.tryOnError(error) //下载过程异常
                                    // With no network the failure is logged as a plain event; when
                                    // connected, it is logged as an error with the throwable
                                    // attached.
                                    if (!NetworkUtils.isNetworkConnected(Application.getAppContext())) {
                                        val logBundle = Bundle()
                                        logBundle.putString("url", url)
                                        logBundle.putString("destLocation", dest.absolutePath)
                                        logBundle.putString("cost", "${System.currentTimeMillis() - startTime}")
                                        BizLogProxy.logEventWithParams("URL_DOWNLOAD_ERROR", logBundle)
                                    } else {
                                        val logBundle = Bundle()
                                        logBundle.putString("url", url)
                                        logBundle.putString("destLocation", dest.absolutePath)
                                        logBundle.putString("cost", "${System.currentTimeMillis() - startTime}")
                                        BizLogProxy.logErrorWithParams("URL_DOWNLOAD_ERROR", logBundle, error)
                                    }
                                }

                            }

                        }
                    })
                } catch (t: Throwable) {
                    // A synchronous failure while building or starting the request becomes onError
                    // unless the subscriber has already left.
                    if (!emitter.isDisposed) {
                        emitter.tryOnError(t)
                    }
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @CheckReturnValue
    private fun copyFile(src: File, dest: File): Observable<Boolean> {
        // Emits a single true after the copy, or an error if copying throws.
        return Observable.fromCallable(CopyFileCallable(src, dest))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private class CopyFileCallable(private val src: File, private val dest: File) : Callable<Boolean> {
        override fun call(): Boolean {
            // Overwrite is true, so an existing destination is replaced; Kotlin's copyTo throws
            // when src does not exist.
            src.copyTo(dest, true)
            return true
        }
    }

    @CheckReturnValue
    fun saveFeedJson(ringtoneFeed: RingtoneFeed): Observable<Boolean> {
        return Observable.fromCallable(SaveFeedJsonCallable(ringtoneFeed))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private class SaveFeedJsonCallable(private val ringtoneFeed: RingtoneFeed) : Callable<Boolean> {
        @Throws(FileNotFoundException::class)
        override fun call(): Boolean {
            // The sidecar for key "abc" is baseDir/abc plus tempSuffix, which sits beside the
            // media file; the loaders pair the two by nameWithoutExtension.
            val file = File(AppStorage.getBaseDir(), getCacheKey(ringtoneFeed) + tempSuffix)
            file.writeText(Gsons.GSON.toJson(ringtoneFeed))
            return true
        }
    }

    @CheckReturnValue
    fun saveToMediaStore(ringtoneFeed: RingtoneFeed): Observable<Boolean> {
        // Emits true only when insertAudio returns non-null; it reads the file's length, so it
        // must run after the copy has finished.
        return Observable.fromCallable {
            val newFile = getCacheFile(ringtoneFeed)
            val audioPath = Uri.fromFile(newFile).path
            // The display name is a fixed prefix followed by the feed title.
            val displayName = "66铃声_" + ringtoneFeed.title
            MediaStoreInserter.insertAudio(AudioItem(
                    0,
                    audioPath,
                    ringtoneFeed.storeParam.duration,
                    ringtoneFeed.publishTime,
                    displayName,
                    getUserName(ringtoneFeed),
                    newFile.length(),
                    "66铃声"
            )) != null
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @CheckReturnValue
    fun loadDownloadedFeeds(): Observable<List<PlayableItem<RingtoneFeed>>> {
        return Observable.fromCallable<List<PlayableItem<RingtoneFeed>>>(LoadFeedsCallable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private class LoadFeedsCallable : Callable<ArrayList<PlayableItem<RingtoneFeed>>> {
        override fun call(): ArrayList<PlayableItem<RingtoneFeed>> {
            val list = ArrayList<PlayableItem<RingtoneFeed>>()
            // The filter drops sidecar files, so media files and any other entries remain for
            // pairing.
            val files = AppStorage.getBaseDir().listFiles(NonTempFilter())
            if (files.size > 1) {
                // Sorted so the most recently modified file comes first.
                files.sortWith(NewestFirstComparator())
            }
            for (file in files) {
                // A media file without a sidecar is skipped here; LoadSkinsCallable picks it up
                // instead.
                val feedFile = File(AppStorage.getBaseDir(), file.nameWithoutExtension + tempSuffix)
                if (feedFile.exists()) {
                    try {
                        // A sidecar that fails to parse is printed and skipped, and the remaining
                        // files still load.
                        val feed = Gsons.GSON.fromJson(feedFile.readText(), RingtoneFeed::class.java)
                        // Both localFilePath and the playable uri point at the actual media file;
                        // deleteCache later uses localFilePath.
                        feed.localFilePath = Uri.fromFile(file).path
                        val playable = feed.toPlayable()
                        playable.uri = Uri.fromFile(file).path
                        list.add(playable)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
            return list
        }

        private class NewestFirstComparator : Comparator<File> {
            override fun compare(o1: File, o2: File): Int {
                // Comparing o2 against o1 orders by lastModified in descending order.
                return o2.lastModified().compareTo(o1.lastModified())
            }
        }

        private class NonTempFilter : FilenameFilter {
            override fun accept(dir: File?, name: String?): Boolean {
                // Rejects any name that ends with tempSuffix.
                return !name!!.endsWith(tempSuffix)
            }
        }
    }

    fun deleteCache(ringtoneFeed: RingtoneFeed) {
        val mediaFile = getCacheFile(ringtoneFeed)
        // The sidecar is deleted only when the media file exists, so an orphaned sidecar stays on
        // disk.
        val tempFile = File(mediaFile.parent, mediaFile.nameWithoutExtension + tempSuffix)
        if (mediaFile.exists()) {
            mediaFile.delete()
            tempFile.delete()
        }

        // localFilePath can point somewhere other than the computed cache path; it is decoded with
        // Uri.decode and its own sidecar is removed alongside it.
        if (!TextUtils.isEmpty(ringtoneFeed.localFilePath)) {
            val mediaFile2 = File(Uri.decode(ringtoneFeed.localFilePath))
            if (mediaFile2.exists()) {
                mediaFile2.delete()
                val tempFile2 = File(mediaFile2.parent, mediaFile2.nameWithoutExtension + tempSuffix)
                tempFile2.delete()
            }
        }
    }

    @CheckReturnValue
    fun loadDownloadedSkins(): Observable<List<PlayableItem<AudioItem>>> {
        return Observable.fromCallable<List<PlayableItem<AudioItem>>>(LoadSkinsCallable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private class LoadSkinsCallable : Callable<ArrayList<PlayableItem<AudioItem>>> {
        override fun call(): ArrayList<PlayableItem<AudioItem>> {
            val list = ArrayList<PlayableItem<AudioItem>>()
            // Uses the same sidecar filter and newest-first order as LoadFeedsCallable.
            val files = AppStorage.getBaseDir().listFiles(NonTempFilter())
            if (files.size > 1) {
                files.sortWith(NewestFirstComparator())
            }

            for (file in files) {
                val feedFile = File(AppStorage.getBaseDir(), file.nameWithoutExtension + tempSuffix)
                // Only regular files without a sidecar become skin items, so directories are
                // skipped.
                if (!feedFile.exists() && file.isFile) { //tempFile不存在，则是皮肤文件
                    try {
                        val skinFile = File(StorageDirs.getSkinDir(), file.nameWithoutExtension + skinSuffix)
                        // The id comes from the file name's hash and the duration from probing the
                        // file; the artist field is left empty.
                        val audioItem = AudioItem(file.name.hashCode().toLong(),
                                file.absolutePath,
                                VideoProbe.getVideoDuration(file.absolutePath).toLong(),
                                file.lastModified(),
                                file.nameWithoutExtension,
                                "",
                                file.length(),
                                "66铃声")
                        if (skinFile.exists()) {
                            // The skin's feedSkin value is taken from the JSON file in the skin
                            // directory; when that file is missing, the string "0" is used
                            // instead.
                            audioItem.skin = Gsons.GSON.fromJson(skinFile.readText(), RingtoneSkin::class.java).feedSkin
                        } else {
                            audioItem.skin = "0"
                        }

                        val playable = PlayableItem(audioItem)
                        // Duration, name and uri are copied onto the playable so the player can
                        // use them without unwrapping the AudioItem.
                        playable.duration = audioItem.duration
                        playable.name = audioItem.title
                        playable.uri = Uri.fromFile(file).path
                        list.add(playable)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
            return list
        }

        private class NewestFirstComparator : Comparator<File> {
            override fun compare(o1: File, o2: File): Int {
                return o2.lastModified().compareTo(o1.lastModified())
            }
        }

        private class NonTempFilter : FilenameFilter {
            override fun accept(dir: File?, name: String?): Boolean {
                return !name!!.endsWith(tempSuffix)
            }
        }
    }
}
