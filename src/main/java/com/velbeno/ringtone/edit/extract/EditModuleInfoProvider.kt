package com.velbeno.ringtone.edit.extract

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.lsjwzh.utils.io.FileUtils
import com.velbeno.gifshow.arouter.IEditModuleInfo
import com.velbeno.ringtone.edit.AudioExtractor
import com.velbeno.ringtone.edit.utils.CachedDownloader
import com.velbeno.ringtone.edit.utils.EditFileUtils
import com.velbeno.ringtone.edit.utils.EditorSdkInitializer
import com.velbeno.ringtone.edit.utils.StorageDirs
import com.velbeno.ringtone.entity.OnlineExtractModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The edit module's extraction for the floating ball: downloads a sniffed link's audio (or its video
 * and takes the audio out of it) into the temp dir, and saves a result among the made ringtones.
 */
@Route(path = "/edit/inject/extract")
class EditModuleInfoProvider : IEditModuleInfo {
    private var tempDir: File? = null
    private var outputFile: File? = null
    private var running: Disposable? = null
    private var ready = false

    override fun init(context: Context?) {}

    override fun prepare() {
        EditorSdkInitializer.initEditorSdk()
        ready = true
    }

    override fun release() {
        cancel()
        ready = false
    }

    override fun isReady(): Boolean = ready

    override fun setTempDir(absolutePath: String) {
        tempDir = File(absolutePath)
    }

    override fun getOutputFile(): File? = outputFile

    override fun cancel() {
        running?.dispose()
        running = null
    }

    /** Progress 0..1 of fetching the link's audio; the audio file is then [getOutputFile]. */
    override fun extractProgress(model: OnlineExtractModel): Observable<Double> {
        val dir = (tempDir ?: StorageDirs.getTmpDir()).apply { mkdirs() }
        val headers = HashMap(model.headers)
        val work: Observable<Double> = if (model.audioUrl.isNotEmpty()) {
            val audio = File(dir, "${model.audioUrl.hashCode()}${CachedDownloader.getFileExtension(model.audioUrl)}")
            Observable.create<Double> { e ->
                e.setDisposable(CachedDownloader.downloadWithCallback(model.audioUrl, audio, headers) { e.onNext(it) }
                    .subscribe({ outputFile = it }, e::onError, e::onComplete))
            }
        } else {
            val video = File(dir, "${model.videoUrl.hashCode()}${CachedDownloader.getFileExtension(model.videoUrl)}")
            val audio = File(dir, "${model.videoUrl.hashCode()}.aac")
            Observable.create<Double> { e ->
                e.setDisposable(CachedDownloader.downloadWithCallback(model.videoUrl, video, headers) { e.onNext(it * 0.5) }
                    .concatMap { AudioExtractor.extractAacAsync(it, audio) { p -> e.onNext(0.5 + p * 0.5) } }
                    .subscribe({ outputFile = it }, e::onError, e::onComplete))
            }
        }
        return work.subscribeOn(Schedulers.io()).doOnSubscribe { running = it }
    }

    override fun extractAudio(model: OnlineExtractModel): Observable<File> =
        extractProgress(model).ignoreElements().andThen(Observable.fromCallable { outputFile!! })

    /** Copies the file among the made ringtones under the title (keeping its extension). */
    override fun moveFile(src: File, destFileName: String): Boolean = try {
        val name = destFileName.replace(Regex("[\\\\/:*?\"<>|\\n]"), "_")
        val dest = File(EditFileUtils.getAudioDir(), "$name.${src.extension}")
        FileUtils.copyFile(src, dest)
        dest.exists()
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
