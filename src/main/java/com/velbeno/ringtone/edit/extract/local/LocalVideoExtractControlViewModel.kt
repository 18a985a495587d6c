/*
 * Backs the local video extract screen: it holds the picked video and audio files, a preview
 * player, playing and loading LiveData, and the call-show and wallpaper output files. The caller
 * sets videoFile and audioFile before it prepares the player, loads the editor project or
 * subscribes to a progress stream. Each progress stream copies files on the IO scheduler through
 * copyFileAsync and maps each finished copy to a fixed fraction, which arrives on the main thread.
 * The player is released when the view model is cleared.
 */
package com.velbeno.ringtone.edit.extract.local

import android.arch.lifecycle.MutableLiveData
import com.lsjwzh.utils.io.FileUtils
import com.kwai.common.rx.utils.RxDisposables
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.edit.utils.StorageDirs
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.velbeno.rx.RxMediaPlayer as KsyPlayerController
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File

class LocalVideoExtractControlViewModel : BaseViewModel() {

    var videoFile: File? = null
    var audioFile: File? = null
    var startTime: Long = 0
    val isLoading = MutableLiveData<Boolean>()
    /**
     * Both output names embed the time at construction, so each view model instance writes its own
     * pair of files in the call-show directory.
     */
    val outputVideoFile = File(StorageDirs.getCallShowDir(), "66铃声_${System.currentTimeMillis()}_video.mp4")
    val outputAudioFile = File(StorageDirs.getCallShowDir(), "66铃声_${System.currentTimeMillis()}_audio.aac")
    /**
     * Despite its name, this field is the preview player: player and player() both return it, and
     * onCleared releases it.
     */
    private val disposables = KsyPlayerController()

    init {
        // Starts as false so observers see a defined value before any copy begins.
        isLoading.value = false
    }

    private val playing = MutableLiveData<Boolean>()
    private var duration = 0L

    /** The preview player of the picked video. */
    val player: KsyPlayerController
        get() = disposables

    fun player(): KsyPlayerController = disposables

    /** True while the preview plays. */
    fun playingState(): MutableLiveData<Boolean> = playing

    fun videoDuration(): Long = duration

    fun updateVideoDuration(durationMs: Long) {
        duration = durationMs
    }

    fun preparePlayer() {
        // Does nothing while videoFile is null, and the empty error handler drops any error from
        // prepare.
        videoFile?.let { RxDisposables.add(disposables.prepare(it.absolutePath).subscribe({}, {})) }
    }

    /** The picked video as an editor project (for the cover picker). */
    fun loadProject(): Observable<EditorSdk2.VideoEditorProject> =
        Observable.fromCallable { EditorSdk2Utils.createProjectWithFile(videoFile!!.absolutePath) }

    /** Copies the video, then the audio, to the call-show files: 0.5, then 1.0. */
    val loadingProgress: Observable<Double>
        get() = copyFileAsync(videoFile, outputVideoFile).map(HalfProgressMapper)
            .concatWith(copyFileAsync(audioFile, outputAudioFile).map(FullProgressMapper))

    /** Copies the video to the file the live wallpaper plays. */
    val wallpaperProgress: Observable<Double>
        get() = copyFileAsync(videoFile, File(StorageDirs.getWallpaperDir(), "66wallpaper.mp4")).map(DoneProgressMapper)

    override fun onCleared() {
        super.onCleared()
        // Frees the preview player held in disposables once the view model is cleared.
        disposables.release()
    }

    companion object {
        // Creates the target file if needed, copies the source into it on the IO scheduler
        // and emits true on the main thread.
        @JvmStatic
        internal fun copyFileAsync(sourceFile: File?, targetFile: File?): Observable<Boolean> {
            // fromCallable defers the work until subscription, so each subscribe repeats the copy.
            // It emits true unless a step throws, in which case the error goes to onError.
            return Observable.fromCallable {
                // A null target skips creation, and a null or missing source skips the copy, but
                // true is still emitted, so loadingProgress still yields 0.5 and then 1.0.
                if (targetFile != null && !targetFile.exists()) {
                    // mkdir creates only the immediate parent, not missing ancestors.
                    targetFile.parentFile.mkdir()
                    targetFile.createNewFile()
                }
                if (sourceFile != null && sourceFile.exists()) {
                    FileUtils.copyFile(sourceFile, targetFile)
                }
                true
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Maps the video copy's completion to 0.5 whatever the flag. concatWith subscribes to the
     * audio copy only after the video copy completes, so FullProgressMapper's 1.0 always comes
     * second.
     */
    internal object HalfProgressMapper : Function<Boolean, Double> {
        override fun apply(success: Boolean): Double {
            return 0.5
        }
    }

    internal object FullProgressMapper : Function<Boolean, Double> {
        override fun apply(success: Boolean): Double {
            return 1.0
        }
    }

    /**
     * Used by wallpaperProgress, whose single copy is the whole job, so progress goes straight to
     * 1.0.
     */
    internal object DoneProgressMapper : Function<Boolean, Double> {
        override fun apply(success: Boolean): Double {
            return 1.0
        }
    }
}
