/*
 * Turns a pasted link into downloadable media and a playable audio file for a ringtone editor, and
 * reports each stage to the UI through LiveData. After `url` is set, `startSniffing` asks the edit
 * API for an `OnlineExtractModel` and stores it in `extractModel`. Every download and export
 * method reads that model with `!!`, so they may only run after a successful sniff.
 * `downloadMedia` fetches the audio directly, or downloads the video and extracts AAC from it,
 * then prepares `mediaPlayer`. The other export methods copy the cached video into call-show,
 * camera or wallpaper locations, or into an editor project.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.arch.lifecycle.MutableLiveData
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.kanas.Utf8Sanitizer
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.lsjwzh.utils.io.FileUtils as FileNameUtils
import com.velbeno.app.common.AppErrorReporter
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.edit.AudioExtractor
import com.velbeno.ringtone.edit.api.EditApiManager
import com.velbeno.ringtone.edit.extract.OnlineExtractOp
import com.velbeno.ringtone.edit.utils.CachedDownloader as DownloadUtil
import com.velbeno.ringtone.edit.utils.EditorSdkInitializer
import com.velbeno.ringtone.edit.utils.StorageDirs
import com.velbeno.ringtone.entity.OnlineExtractModel
import com.velbeno.ringtone.exception.AppException
import com.velbeno.ringtone.parts.params.OriginSongInfo
import com.velbeno.rx.MediaPlayerWrapper
import com.velbeno.utility.GlobalConfig
import com.velbeno.utility.Log
import com.velbeno.utility.UiUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

class OnlineExtractControlViewModel : BaseViewModel() {

    /**
     * Written with `postValue`, so background-thread callbacks may set it; observers see the
     * latest stage of the flow (scanning, scan result, downloading, done or failed).
     */
    val opLiveData = MutableLiveData<OnlineExtractOp>()
    /**
     * Holds a fraction from 0.0 to 1.0. On the video path, download fills 0.0–0.5 and extraction
     * fills 0.5–1.0.
     */
    val progressLiveData = MutableLiveData<Double>()
    val extractModel = MutableLiveData<OnlineExtractModel>()

    /**
     * Set to false in `init`; no method of this class changes it afterwards.
     */
    val readyLiveData = MutableLiveData<Boolean>()

    val urlLiveData = MutableLiveData<String>()

    val mediaPlayer = MediaPlayerWrapper()

    /**
     * Read by `requestSniff` and `toSongInfo`. A null or empty value makes a sniff fail after a
     * one-second delay.
     */
    var url: String? = null
    /**
     * Assigned a fresh timestamped temp file by each audio download or extraction;
     * `exportToCsFiles` copies it only when it is non-null.
     */
    var downloadFile: File? = null
        private set
    /**
     * Replaced on every `downloadVideoFile` call, so it points at the most recently requested
     * video.
     */
    var cachedVideoFile: File? = null
        private set
    var position: Long = 0

    /**
     * Holds only the subscription from the latest `startSniffing` call; `stopSniffing` acts on
     * that one.
     */
    private var sniffDisposable: Disposable? = null

    /**
     * Reset to false by `startSniffing` and set to true only when `stopSniffing` disposes a
     * subscription that was still live.
     */
    var cancelled: Boolean = false
        private set

    /**
     * Assigned only through `prepareOutputFiles`. Reading either file before then throws
     * `UninitializedPropertyAccessException`, for example in `exportToCsFiles`.
     */
    lateinit var csVideoFile: File
    lateinit var csAudioFile: File

    var fromSearch: Boolean = false

    /**
     * Starting with a null model makes `hasMedia`, `hasVideoUrl` and `hasAudioUrl` return false
     * until a sniff succeeds.
     */
    init {
        progressLiveData.value = 0.0
        extractModel.value = null
        readyLiveData.value = false
    }

    /**
     * Stopping the player is asynchronous, so the subscription is handed to `RxDisposables`
     * instead of being tied to this cleared model; any stop error is ignored.
     */
    override fun onCleared() {
        super.onCleared()
        val disposable = mediaPlayer.stop()
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
        RxDisposables.add(disposable)
    }

    /**
     * Both subscriber callbacks are empty, so the outcome reaches the UI only through the LiveData
     * writes inside `requestSniff`.
     */
    fun startSniffing() {
        cancelled = false
        sniffDisposable = requestSniff()
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
    }

    /**
     * Disposing a sniff that has already finished does nothing, and `cancelled` stays false in
     * that case.
     */
    fun stopSniffing() {
        val disposable = sniffDisposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
            cancelled = true
        }
    }

    fun postOperation(op: OnlineExtractOp) {
        opLiveData.postValue(op)
    }

    @CheckReturnValue
    private fun requestSniff(): Observable<OnlineExtractModel> {
        // SCANNING is posted synchronously, before the URL is checked, so the UI enters the
        // scanning state even when the link is missing.
        postOperation(OnlineExtractOp.SCANNING)
        BizLogProxy.logEventWithParams(
            "SNIFF_START",
            Bundle().apply {
                putString("sniffUrl", url?.let { Utf8Sanitizer.toSafeUtf8(it) })
                putBoolean("fromSearch", fromSearch)
            }
        )
        val localUrl = url
        // A missing link is not sent to the API. The error observable is returned immediately,
        // while SCAN_FAILED appears only after 1000 ms.
        if (localUrl.isNullOrEmpty()) {
            UiUtils.postDelayed(Runnable {
                postOperation(OnlineExtractOp.SCAN_FAILED)
            }, 1000)
            val appException = AppException(-1, "检测不到链接")
            BizLogProxy.logErrorWithParams(
                "SNIFF_FAIL",
                Bundle().apply {
                    putString("sniffUrl", url?.let { Utf8Sanitizer.toSafeUtf8(it) })
                    putBoolean("fromSearch", fromSearch)
                },
                appException
            )
            return Observable.error(appException)
        }
        // The request times out after 60 seconds, runs on the IO scheduler and delivers its
        // results on the main thread.
        return EditApiManager.api().fetchExtractModel(localUrl)
                .timeout(60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // A model with a non-empty `internalUrl` skips `prepareOutputFiles`, so the
                    // call-show files stay unassigned on that branch.
                    if (isInternalUrlValid(it)) {
                        extractModel.postValue(it)
                        postOperation(OnlineExtractOp.SCAN_SUCCESS_66)
                    } else {
                        prepareOutputFiles(it)
                        extractModel.postValue(it)
                        postOperation(OnlineExtractOp.SCAN_SUCCESS_NORMAL)
                    }
                }
                .doOnError {
                    BizLogProxy.logErrorWithParams(
                        "SNIFF_FAIL",
                        Bundle().apply {
                            putString("sniffUrl", url?.let { Utf8Sanitizer.toSafeUtf8(it) })
                            putBoolean("fromSearch", fromSearch)
                        },
                        it
                    )
                    // Non-network errors post SCAN_FAILED one second later and are reported.
                    // Network errors fail at once and are not reported.
                    if (!EditApiManager.api().isNetworkError(it)) {
                        UiUtils.postDelayed(Runnable {
                            postOperation(OnlineExtractOp.SCAN_FAILED)
                            AppErrorReporter.report(null, it)
                            it.printStackTrace()
                        }, 1000)
                    } else {
                        postOperation(OnlineExtractOp.SCAN_FAILED)
                    }
                }
    }

    private fun isInternalUrlValid(model: OnlineExtractModel): Boolean {
        return !model.internalUrl.isNullOrEmpty()
    }

    fun hasMedia(): Boolean {
        return hasVideoUrl() || hasAudioUrl()
    }

    fun hasVideoUrl(): Boolean {
        // A null model makes the safe call yield null, which is not equal to false, so the method
        // returns false.
        return extractModel.value?.videoUrl?.isNullOrEmpty() == false
    }

    fun hasAudioUrl(): Boolean {
        return extractModel.value?.audioUrl?.isNullOrEmpty() == false
    }

    fun prepareOutputFiles(model: OnlineExtractModel) {
        csVideoFile = buildVideoOutputFile(model)
        csAudioFile = buildAudioOutputFile(model)
    }

    /**
     * Chooses the path by `audioUrl` alone. With an empty audio URL the video is downloaded and
     * its audio extracted; otherwise the audio file is fetched directly.
     */
    fun downloadMedia(): Observable<File> {
        val model = extractModel.value!!
        return if (model.audioUrl.isEmpty()) {
            downloadVideoAndExtract()
        } else {
            downloadAudioFile()
        }
    }

    /**
     * `hashCode` may be negative, for example "-1234.mp4". Two URLs with the same hash share one
     * file.
     */
    private fun buildVideoCacheFile(): File {
        val url = extractModel.value!!.videoUrl
        // The hash of the whole URL is used, always with an .mp4 extension, under
        // cameraDir.
        val filename = url.hashCode().toString() + ".mp4"
        return File(StorageDirs.getCameraDir(), filename)
    }

    /**
     * The name comes from the model's title, cut to 50 characters with slashes replaced. With no
     * title, the current milliseconds keep names distinct, for example prefix_1700_video.mp4.
     */
    private fun buildVideoOutputFile(model: OnlineExtractModel?): File {
        val videoUrl = model?.title
        val filename = if (videoUrl.isNullOrEmpty()) {
            val ts = System.currentTimeMillis()
            "66铃声_$ts" + "_video.mp4"
        } else {
            "66铃声_${toFileNamePart(videoUrl.take(50))}_video.mp4"
        }
        return File(StorageDirs.getCallShowDir(), filename)
    }

    private fun toFileNamePart(text: String): String {
        // Only forward and back slashes are replaced; every other character passes through
        // unchanged.
        return text.replace('/', '_').replace('\\', '_')
    }

    /**
     * Follows the same naming rule as the video file, but ends in `_audio.aac`, so both files
     * share one title stem.
     */
    private fun buildAudioOutputFile(model: OnlineExtractModel?): File {
        val audioUrl = model?.title
        val filename = if (audioUrl.isNullOrEmpty()) {
            val ts = System.currentTimeMillis()
            "66铃声_$ts" + "_audio.aac"
        } else {
            "66铃声_${toFileNamePart(audioUrl.take(50))}_audio.aac"
        }
        return File(StorageDirs.getCallShowDir(), filename)
    }

    /**
     * Requires `prepareOutputFiles` to have run first. The old call-show video is deleted before
     * the download, and the audio is copied only if an earlier download left `downloadFile` set.
     */
    fun exportToCsFiles(): Observable<File> {
        csVideoFile.parentFile.mkdirs()
        if (csVideoFile.exists()) {
            csVideoFile.delete()
        }
        return downloadVideoFile()
            .doOnNext {
                it.copyTo(csVideoFile, true)
                downloadFile?.copyTo(csAudioFile, true)
            }
    }

    /**
     * The copy happens per emitted file, and the media scan runs only on completion so that the
     * copied video becomes visible to other apps.
     */
    fun downloadVideoToLocal(): Observable<File> {
        val destFile = buildVideoCacheFile()
        destFile.parentFile.mkdirs()
        destFile.delete()
        return downloadVideoFile()
            .doOnNext(VideoCopyConsumer(destFile))
            .doOnComplete(MediaScanAction(destFile))
    }

    fun downloadWallpaper(): Observable<File> {
        // Uses a fixed name, so each call replaces the previous wallpaper video.
        val destFile = File(StorageDirs.getWallpaperDir(), "66wallpaper.mp4")
        destFile.parentFile.mkdirs()
        destFile.delete()
        return downloadVideoFile().doOnNext(WallpaperCopyConsumer(destFile))
    }

    private fun downloadVideoAndExtract(): Observable<File> {
        postOperation(OnlineExtractOp.DOWNLOADING)
        // The target is named before the download starts, so `ExtractAudioFunction` and the
        // completion step both read this same path.
        downloadFile = File(StorageDirs.getTmpDir().toString() + "/" + System.currentTimeMillis() + ".aac")
        return downloadVideoFile {
                    // Download progress is halved. For example, 0.6 downloaded becomes 0.3, and
                    // extraction then supplies the upper half.
                    progressLiveData.postValue(it * 0.5)
                }
                .concatMap(ExtractAudioFunction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    postOperation(OnlineExtractOp.DOWNLOADING_FAILED)
                }
                .doOnComplete {
                    progressLiveData.postValue(1.0)
                    postOperation(OnlineExtractOp.DOWNLOAD_SUCCESS)
                    // 开始准备音频
                    mediaPlayer.prepare(downloadFile!!.absolutePath).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
                }
    }

    /**
     * Progress stops at 0.5 here because no extraction follows; the mapping builds an editor
     * project from the downloaded file.
     */
    fun loadProject(): Observable<EditorSdk2.VideoEditorProject> {
        return downloadVideoFile(onProgress = {
            progressLiveData.postValue(it * 0.5)
        }).map(CreateProjectFunction)
    }

    private fun downloadAudioFile(): Observable<File> {
        postOperation(OnlineExtractOp.DOWNLOADING)
        val model = extractModel.value!!
        val audioUrl = model.audioUrl
        // Takes the extension from the audio URL so that the temp file keeps the source format;
        // progress is posted without scaling.
        downloadFile = File(StorageDirs.getTmpDir().toString() + "/" + System.currentTimeMillis() + DownloadUtil.getFileExtension(audioUrl))
        // The headers are copied into a new map, so the downloader gets its own instance.
        return DownloadUtil.downloadWithCallback(audioUrl, downloadFile!!, HashMap(model.headers)) {
                    progressLiveData.postValue(it)
                }
                .doOnError {
                    postOperation(OnlineExtractOp.DOWNLOADING_FAILED)
                }
                .doOnComplete {
                    progressLiveData.postValue(1.0)
                    postOperation(OnlineExtractOp.DOWNLOAD_SUCCESS)
                    // 开始准备音频
                    mediaPlayer.prepare(downloadFile!!.absolutePath).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
                }
    }

    /**
     * `onProgress` is optional; callers that omit it get no progress updates from the download.
     */
    private fun downloadVideoFile(onProgress: ((progress: Double) -> Unit)? = null): Observable<File> {
        val model = extractModel.value!!
        val videoUrl = model.videoUrl
        cachedVideoFile = buildCachedVideoFile(videoUrl)
        return DownloadUtil.downloadWithCallback(videoUrl, cachedVideoFile!!, HashMap(model.headers), onProgress)
    }

    /**
     * Builds the name from the URL's hash plus the extension of the URL's file name, for example
     * hash + ".mp4", so repeated requests for one URL map to the same temp file.
     */
    private fun buildCachedVideoFile(videoUrl: String): File {
        val suffix = FileNameUtils.getFileName(videoUrl)
        val extensionName = FileNameUtils.getExtension(suffix)
        val fileName = videoUrl.hashCode().toString() + "." + extensionName
        return File(StorageDirs.getTmpDir(), fileName)
    }

    private class VideoCopyConsumer(private val target: File) : Consumer<File> {
        override fun accept(it: File) {
            it.copyTo(target, true)
        }
    }

    /**
     * Initialises the editor SDK before creating the project; both margin and padding become
     * opaque black (RGBA 0, 0, 0, 1).
     */
    private object CreateProjectFunction : Function<File, EditorSdk2.VideoEditorProject> {
        override fun apply(it: File): EditorSdk2.VideoEditorProject {
            EditorSdkInitializer.initEditorSdk()
            val project = EditorSdk2Utils.createProjectWithFile(it.absolutePath)
            project.marginColor = EditorSdk2Utils.createRGBAColor(0f, 0f, 0f, 1f)
            project.paddingColor = EditorSdk2Utils.createRGBAColor(0f, 0f, 0f, 1f)
            return project
        }
    }

    /**
     * Declared `inner` so that it can read `downloadFile` and post progress. Extraction progress p
     * maps to 0.5 + p·0.5, so 0.4 becomes 0.7.
     */
    private inner class ExtractAudioFunction : Function<File, Observable<File>> {
        override fun apply(it: File): Observable<File> {
            return AudioExtractor.extractAacAsync(it, downloadFile!!) {p ->
                progressLiveData.postValue(p * 0.5 + 0.5)
            }
        }
    }

    private class MediaScanAction(private val destFile: File) : Action {
        override fun run() {
            // Passes null MIME types to the scanner and uses the application context from
            // `GlobalConfig`.
            MediaScannerConnection.scanFile(GlobalConfig.CONTEXT, arrayOf(destFile.absolutePath), null, ScanCompletedListener)
        }
    }

    private class WallpaperCopyConsumer(private val target: File) : Consumer<File> {
        override fun accept(it: File) {
            it.copyTo(target, true)
        }
    }

    /**
     * Only logs the scanned path and the resulting content URI.
     */
    private object ScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
            Log.d("scanning", "Finished scanning $path New row: $uri")
        }
    }

    /**
     * Copies the sniffed page link, not the model's `videoUrl`, into `videoUrl`. The title fills
     * both `title` and `songName`, and the counts default to 0 when no model exists.
     */
    fun toSongInfo(): OriginSongInfo {
        val model = extractModel.value
        return OriginSongInfo().apply {
            videoUrl = this@OnlineExtractControlViewModel.url
            title = model?.title
            songName = model?.title
            audioUrl = model?.audioUrl
            commentCount = model?.commentCount ?: 0L
            likeCount =  model?.likeCount?: 0L
            viewCount = model?.viewCount ?: 0L
            kwaiId = model?.kwaiId
            photoId = model?.photoId
        }
    }
}
