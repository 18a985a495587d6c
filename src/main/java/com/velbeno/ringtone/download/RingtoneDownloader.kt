/*
 * Downloads ringtone feeds into a local ringtone directory and lists the audio stored there.
 * `download` takes one of two paths. If the proxy server already holds the audio, it copies that
 * file. Otherwise it fetches the audio through `DownloadManager`. Either way it then registers the
 * file with the media store and writes a JSON sidecar, and each step is mapped to a fixed progress
 * fraction. `LocalRingtoneLoader` rebuilds feeds from files that have a sidecar.
 * `LocalMediaLoader` wraps every other regular file as plain audio. Sidecars are written and found
 * by the same `feedFileSuffix`, joined to the audio file's base name, so writer and readers must
 * agree on it.
 */
package com.velbeno.ringtone.download

import android.net.Uri
import android.os.Bundle
import com.kwai.app.component.music.PlayableItem
import com.kwai.bizlog.BizLog
import com.velbeno.app.RxLoadingTransformer
import com.velbeno.download.DownloadManager
import com.velbeno.download.DownloadTask
import com.velbeno.gifshow.KwaiDownloadListener
import com.velbeno.media.AudioFile
import com.velbeno.media.AudioItem
import com.velbeno.media.AudioMediaInserter
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.GsonConfig
import com.velbeno.ringtone.storage.CacheDirHelper
import com.velbeno.ringtone.edit.utils.AppDirectories
import com.velbeno.ringtone.edit.utils.VideoUtils
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.RingtoneSkin
import com.velbeno.ringtone.entity.buildFileName
import com.velbeno.ringtone.entity.getFirstCdnUrl
import com.velbeno.ringtone.entity.userNickName
import com.velbeno.ringtone.home.playlist.toPlayableItem
import com.velbeno.ringtone.proxy.ProxyServerProvider
import com.velbeno.ringtone.ringtone.toBundle
import com.velbeno.ringtone.util.DirUtils
import com.velbeno.utility.utils.NetworkUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FilenameFilter

/**
 * Singleton with a private constructor; `INSTANCE`, `instance`, `getInstance()` and
 * `getDownloadManager()` all hand out the same object.
 */
class RingtoneDownloader private constructor() {

    companion object {
        private const val EMPTY_STRING = ""
        private val INSTANCE = RingtoneDownloader()
        val instance: RingtoneDownloader
            /**
             * The property getter would compile to `getInstance()` on the JVM and clash with the
             * function below, so it is renamed for Java callers.
             */
            @JvmName("instanceValue") get() = INSTANCE

        /** Callers reach the downloader also through these. */
        fun getInstance(): RingtoneDownloader = INSTANCE

        fun getDownloadManager(): RingtoneDownloader = INSTANCE

        /**
         * Scans the disk on the io scheduler and delivers one list, possibly empty, on the main
         * thread.
         */
        fun loadLocalRingtones(): Observable<List<PlayableItem<RingtoneFeed>>> {
            return Observable.fromCallable<List<PlayableItem<RingtoneFeed>>>({
                LocalRingtoneLoader.collectRingtones()
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        fun loadLocalMedia(): Observable<List<PlayableItem<AudioFile>>> {
            return Observable.fromCallable<List<PlayableItem<AudioFile>>>({
                LocalMediaLoader.collectMedia()
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Name is the cache key plus the url's extension, e.g. key "abc" and url
         * ".../song.mp3?t=1" give "abc.mp3" inside the ringtone directory.
         */
        fun getCacheFile(cacheKey: String, url: String): File {
            val extension = getFileExtension(url)
            return File(CacheDirHelper.getRingtoneDir(), "$cacheKey$extension")
        }

        fun getFeedCacheFile(ringtoneFeed: RingtoneFeed): File {
            return getCacheFile(ringtoneFeed.buildFileName(), ringtoneFeed.getFirstCdnUrl())
        }

        /**
         * Overwrites an existing destination; emits true once the copy returns, and any IO
         * exception becomes an error of the stream.
         */
        private fun copyFile(src: File, destination: File): Observable<Boolean> {
            return Observable.fromCallable({
                src.copyTo(destination, true)
                true
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        private fun saveFeedJson(ringtoneFeed: RingtoneFeed): Observable<Boolean> {
            return Observable.fromCallable({
                // The sidecar shares the feed's base name, so the loaders can find it from an
                // audio file's `nameWithoutExtension`.
                val file = File(CacheDirHelper.getRingtoneDir(), "${ringtoneFeed.buildFileName()}$feedFileSuffix")
                val json = GsonConfig.gson.toJson(ringtoneFeed)
                file.writeText(json)
                true
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        private fun getFileExtension(url: String): String {
            var fileName = File(url).extension
            if (fileName.contains("?")) {
                fileName = fileName.substring(0, fileName.indexOf("?"))
            }
            return "." + fileName
        }

        /**
         * Used to write sidecars, to find them and to filter them out of both listings; changing
         * it at runtime affects all three.
         */
        var feedFileSuffix: String = ".rt"
        /**
         * Assignable only inside this class, and it is only read here, when `LocalMediaLoader`
         * builds skin file names.
         */
        var skinFileSuffix: String = ""
            private set
    }

    /**
     * Progress runs 0.0 to 1.0. On the cached path it goes 0.7, 0.8, 1.0. On the network path the
     * download fills 0 to 0.7, then 0.8, 0.9 and 1.0 follow. `concat` subscribes to each step only
     * after the previous one completes, so later steps see a finished file.
     */
    fun download(ringtoneFeed: RingtoneFeed): Observable<Double> {
        // The root directory is created before any step writes under it.
        DirUtils.ensureDir(CacheDirHelper.rootDir)
        val proxyServer = ProxyServerProvider.getProxyServer(Application.getAppContext())
        //check is item cached in file system
        return if (proxyServer.isCached(ringtoneFeed.buildFileName())) {
            val cacheUrlFile = proxyServer.getCacheFile(ringtoneFeed.buildFileName())
            val cacheFile = getFeedCacheFile(ringtoneFeed)
            // The copy must come before the media-store insert, which reads the copied file's path
            // and length.
            Observable.concat(
                copyFile(cacheUrlFile, cacheFile).map(ProgressStep07Mapper),
                insertIntoMediaStore(ringtoneFeed).map(ProgressStep08Mapper),
                saveFeedJson(ringtoneFeed).map(CacheCopyReporter(ringtoneFeed))
            )
        } else {
            val url = ringtoneFeed.getFirstCdnUrl()
            val fileExtension = getFileExtension(url)

            val destFile = File(CacheDirHelper.getDownloadDir(), "${ringtoneFeed.buildFileName()}$fileExtension")
            val cacheFile = getFeedCacheFile(ringtoneFeed)

            // Emits raw download fractions from 0 to 1 on the main thread; the next line scales
            // them to the first 70 percent.
            val downloadObservable = Observable.create(DownloadEmitter(url, destFile)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // Any error from any of the four steps stops the chain; the later steps do not run.
            Observable.concat(
                downloadObservable.map(ScaleProgressMapper),
                copyFile(destFile, cacheFile).map(FileCopyStep08Mapper),
                insertIntoMediaStore(ringtoneFeed).map(ProgressStep09Mapper),
                saveFeedJson(ringtoneFeed).map(ProgressStep10Mapper)
            ).doOnSubscribe(DownloadStartReporter(ringtoneFeed))
                .doOnComplete(DownloadCompleteReporter(ringtoneFeed))
                .doOnError(DownloadErrorReporter(ringtoneFeed))
        }
    }

    /**
     * A null feed answers false without touching the disk.
     */
    fun checkCached(feed: RingtoneFeed?): Observable<Boolean> {
        return if (feed == null) Observable.just(false) else isFileCached(feed.buildFileName(), feed.getFirstCdnUrl())
    }

    /**
     * Emits exactly one value, then completes. There is no `observeOn`, so unlike the other
     * methods it delivers on the io thread.
     */
    fun isFileCached(cacheKey: String, url: String): Observable<Boolean> {
        return Observable.create<Boolean>({
            // If either argument equals `EMPTY_STRING`, it answers false without building a path.
            if (cacheKey == EMPTY_STRING || url == EMPTY_STRING) {
                it.onNext(false)
            } else {
                val cacheFile = getCacheFile(cacheKey, url)
                it.onNext(cacheFile.exists())
            }
            it.onComplete()
        }).subscribeOn(Schedulers.io())
    }

    /**
     * Registers the copied file, not the downloaded one, so it must run after `copyFile`; id 0 and
     * the `EMPTY_STRING` last field are passed as given.
     */
    private fun insertIntoMediaStore(ringtoneFeed: RingtoneFeed): Observable<Boolean> {
        return Observable.fromCallable({
            val cacheFile = getFeedCacheFile(ringtoneFeed)
            val cachePath = Uri.fromFile(cacheFile).path

            val audio = AudioFile(
                0,
                cachePath,
                ringtoneFeed.storeParam.duration,
                ringtoneFeed.publishTime,
                "" + ringtoneFeed.title,
                ringtoneFeed.userNickName,
                cacheFile.length(),
                EMPTY_STRING
            )
            // True when the inserter returns a non-null result; a null result gives false but does
            // not fail the stream.
            AudioMediaInserter.insertAudio(audio) != null
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Runs once per subscription to the network chain, before any step starts.
     */
    private class DownloadStartReporter(private val feed: RingtoneFeed) : Consumer<Any> {
        override fun accept(t: Any?) {
            val bundle = feed.toBundle()
            BizLog.instance.logEventWithParams("DOWNLOAD_START", bundle)
        }
    }

    /**
     * Fires only after all four network steps have completed.
     */
    private class DownloadCompleteReporter(private val feed: RingtoneFeed) : Action {
        override fun run() {
            val bundle = feed.toBundle()
            BizLog.instance.logEventWithParams("DOWNLOAD_COMPLETE", bundle)
        }
    }

    /**
     * `CancelException`, raised by the listener's `canceled`, is logged as a cancel event. Every
     * other error, from any step, is logged as an error with its throwable.
     */
    private class DownloadErrorReporter(private val feed: RingtoneFeed) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            if (t is RxLoadingTransformer.CancelException) {
                val bundle = feed.toBundle()
                BizLog.instance.logEventWithParams("DOWNLOAD_CANCEL", bundle)
            } else {
                val bundle = feed.toBundle()
                BizLog.instance.logErrorWithParams("DOWNLOAD_ERROR", bundle, t)
            }
        }
    }

    /**
     * Ends the cached path at 1.0 and logs the cache copy; it is the only logging on that path.
     */
    private class CacheCopyReporter(private val feed: RingtoneFeed) : Function<Boolean, Double> {
        override fun apply(t: Boolean): Double {
            val bundle = feed.toBundle()
            BizLog.instance.logEventWithParams("DOWNLOAD_COPY_FROM_CACHE", bundle)
            return 1.0
        }
    }

    /**
     * Starts one download per subscription and bridges the manager's listener callbacks to the
     * emitter as progress, completion or error.
     */
    private class DownloadEmitter(private val url: String, private val destFile: File) :
        ObservableOnSubscribe<Double> {
        override fun subscribe(e: ObservableEmitter<Double>) {
            try {
                val startTime = System.currentTimeMillis()
                val bundle = Bundle().apply {
                    putString("url", url)
                    putString("destLocation", destFile.absolutePath)
                }
                BizLog.instance.logEventWithParams("URL_DOWNLOAD_START", bundle)

                // Destination directory and file name both come from `destFile`, so the finished
                // file lands exactly where `copyFile` will read it.
                val taskId = DownloadManager.getInstance().startDownload(
                    DownloadTask.DownloadRequest(url)
                        .setDestinationDir(destFile.parent)
                        .setDestinationFileName(destFile.name), null
                )
                // The listener is attached after the task is started and removes itself on every
                // terminal callback.
                DownloadManager.getInstance().addListener(taskId, object : KwaiDownloadListener() {

                    override fun canceled(task: DownloadTask?) {
                        super.canceled(task)
                        // Turned into an error so the whole concat stops and
                        // `DownloadErrorReporter` logs a cancel.
                        e.onError(RxLoadingTransformer.CancelException())
                        DownloadManager.getInstance().removeListener(taskId, this)
                        BizLog.instance.logEventWithParams("URL_DOWNLOAD_CANCEL", Bundle().apply {
                            putString("url", url)
                            putString("destLocation", destFile.absolutePath)
                            putString("cost", (System.currentTimeMillis() - startTime).toString())
                        })
                    }

                    override fun completed(task: DownloadTask) {
                        super.completed(task)
                        DownloadManager.getInstance().removeListener(taskId, this)
                        // 1.0 is sent before `onComplete` so the scaled progress reaches 0.7 even
                        // if the last progress callback fell short.
                        e.onNext(1.0)
                        e.onComplete()
                        BizLog.instance.logEventWithParams("URL_DOWNLOAD_COMPLETE", Bundle().apply {
                            putString("url", url)
                            putString("destLocation", destFile.absolutePath)
                            putString("cost", (System.currentTimeMillis() - startTime).toString())
                        })
                    }

                    override fun progress(task: DownloadTask, soFarBytes: Int, totalBytes: Int) {
                        super.progress(task, soFarBytes, totalBytes)
                        // Double division, e.g. 512 of 2048 bytes gives 0.25, shown as 0.175 after
                        // scaling. A zero `totalBytes` gives NaN (for 0/0) or Infinity.
                        e.onNext(soFarBytes.toDouble() / totalBytes)
                    }

                    override fun error(task: DownloadTask, throwable: Throwable) {
                        DownloadManager.getInstance().removeListener(taskId, this)
                        // Skips the emit when the subscriber is gone; the listener has already
                        // been removed either way.
                        if (!e.isDisposed) {
                            e.onError(throwable)

                            // Without a network the failure is logged as a plain event. With a
                            // network it is logged as an error with the throwable.
                            if (!NetworkUtils.isNetworkAvailable(Application.getAppContext())) {
                                BizLog.instance.logEventWithParams("URL_DOWNLOAD_ERROR", Bundle().apply {
                                    putString("url", url)
                                    putString("destLocation", destFile.absolutePath)
                                    putString("cost", (System.currentTimeMillis() - startTime).toString())
                                })
                            } else {
                                BizLog.instance.logErrorWithParams("URL_DOWNLOAD_ERROR", Bundle().apply {
                                    putString("url", url)
                                    putString("destLocation", destFile.absolutePath)
                                    putString("cost", (System.currentTimeMillis() - startTime).toString())
                                }, throwable)
                            }
                        }
                    }
                })
            } catch (throwable: Throwable) {
                // Covers failures while logging, starting the task or attaching the listener,
                // before any callback can fire.
                if (!e.isDisposed) {
                    e.onError(throwable)
                }
            }
        }
    }

    /**
     * Fixed values that replace each finished step's Boolean result with its progress mark.
     */
    private object ProgressStep07Mapper : Function<Boolean, Double> {
        override fun apply(t: Boolean): Double {
            return 0.7
        }
    }

    private object ProgressStep08Mapper : Function<Boolean, Double> {
        override fun apply(t: Boolean): Double {
            return 0.8
        }
    }

    private object ProgressStep09Mapper : Function<Boolean, Double> {
        override fun apply(t: Boolean): Double {
            return 0.9
        }
    }

    private object ProgressStep10Mapper : Function<Boolean, Double> {
        override fun apply(t: Boolean): Double {
            return 1.0
        }
    }

    /**
     * Maps download progress 0..1 onto 0..0.7, e.g. 0.5 becomes 0.35.
     */
    private object ScaleProgressMapper : Function<Double, Double> {
        override fun apply(t: Double): Double {
            return t * 0.7
        }
    }

    /**
     * Same 0.8 mark as `ProgressStep08Mapper`, used on the network path after the copy.
     */
    private object FileCopyStep08Mapper : Function<Boolean, Double> {
        override fun apply(t: Boolean): Double {
            return 0.8
        }
    }

    /**
     * Lists audio files that have a feed sidecar, newest first, as feed-backed playable items.
     */
    private object LocalRingtoneLoader {
        fun collectRingtones(): ArrayList<PlayableItem<RingtoneFeed>> {
            val ringtoneList = arrayListOf<PlayableItem<RingtoneFeed>>()
            // Lists every non-sidecar entry; only those with a matching sidecar become items.
            val files = CacheDirHelper.getRingtoneDir().listFiles(RingtoneFileFilter)
            if (files.size > 1) {
                //order by lastModified desc
                files.sortByDescending { it.lastModified() }
            }
            for (file in files) {
                val feedJsonFile = File(CacheDirHelper.getRingtoneDir(), "${file.nameWithoutExtension}$feedFileSuffix")
                if (feedJsonFile.exists()) {
                    // A sidecar that fails to read or parse skips only that file.
                    try {
                        val feed = GsonConfig.gson
                            .fromJson<RingtoneFeed>(feedJsonFile.readText(), RingtoneFeed::class.java)
                        // Both the feed and the item point at the audio file's path, not at the
                        // sidecar.
                        feed.localFilePath = Uri.fromFile(file).path
                        val playableItem = feed.toPlayableItem()
                        playableItem.uri = Uri.fromFile(file).path
                        ringtoneList.add(playableItem)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            return ringtoneList
        }

        private object RingtoneFileFilter : FilenameFilter {
            override fun accept(dir: File, name: String): Boolean {
                return !name.endsWith(feedFileSuffix)
            }
        }
    }

    /**
     * Lists regular files without a feed sidecar, newest first, as plain audio items; the two
     * loaders split the directory between them.
     */
    private object LocalMediaLoader {
        fun collectMedia(): ArrayList<PlayableItem<AudioFile>> {
            val mediaList = arrayListOf<PlayableItem<AudioFile>>()

            val files = CacheDirHelper.getRingtoneDir().listFiles(MediaFileFilter)
            if (files.size > 1) {
                //order by lastModified desc
                files.sortByDescending { it.lastModified() }
            }

            for (file in files) {
                val feedJsonFile = File(CacheDirHelper.getRingtoneDir(), "${file.nameWithoutExtension}$feedFileSuffix")
                // Directories are skipped; a file with a sidecar belongs to `LocalRingtoneLoader`
                // instead.
                if (!feedJsonFile.exists() && file.isFile) {
                    try {
                        val skinFile = File(AppDirectories.getSkinDir(), "${file.nameWithoutExtension}$skinFileSuffix")
                        // The id is the file name's hash, so two different names could share an
                        // id. The duration is read from the media file itself.
                        val audioFile: AudioFile = AudioItem(
                            file.name.hashCode().toLong(),
                            file.absolutePath,
                            VideoUtils.getDurationMillis(file.absolutePath).toLong(),
                            file.lastModified(), file.nameWithoutExtension,
                            "",
                            file.length(),
                            EMPTY_STRING
                        )

                        // If there is no skin file, the skin is "0"; a skin file that fails to
                        // parse drops the whole entry through the catch below.
                        audioFile.skin = if (skinFile.exists()) GsonConfig.gson.fromJson<RingtoneSkin>(
                            skinFile.readText(),
                            RingtoneSkin::class.java
                        )
                            .feedSkin else "0"

                        val playableItem = PlayableItem(audioFile)
                        playableItem.duration = audioFile.duration
                        playableItem.name = audioFile.name
                        playableItem.uri = Uri.fromFile(file).path
                        mediaList.add(playableItem)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            return mediaList
        }

        /**
         * Same test as `RingtoneFileFilter`; the sidecar and `isFile` checks in the loop do the
         * actual split.
         */
        private object MediaFileFilter : FilenameFilter {
            override fun accept(dir: File, name: String): Boolean {
                return !name.endsWith(feedFileSuffix)
            }
        }
    }
}
