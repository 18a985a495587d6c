package com.velbeno.ringtone.edit.extract.local

import android.arch.lifecycle.MutableLiveData
import com.lsjwzh.utils.io.FileUtils
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.edit.utils.StorageDirs
import com.velbeno.rx.KsyPlayerController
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
     * Each timestamp is read separately when the view model is built, so the video and audio names
     * can differ by a millisecond. Each instance keeps one fixed pair of output names.
     */
    val outputVideoFile = File(StorageDirs.getCallShowDir(), "66铃声_${System.currentTimeMillis()}_video.mp4")
    val outputAudioFile = File(StorageDirs.getCallShowDir(), "66铃声_${System.currentTimeMillis()}_audio.aac")
    private val disposables = KsyPlayerController()

    /**
     * Start as not loading so observers get a value before any work begins.
     */
    init {
        isLoading.value = false
    }

    override fun onCleared() {
        super.onCleared()
        disposables.release()
    }

    companion object {
        // Creates the target file if needed, copies the source into it on the IO scheduler
        // and emits true on the main thread.
        @JvmStatic
        internal fun copyFileAsync(sourceFile: File?, targetFile: File?): Observable<Boolean> {
            return Observable.fromCallable {
                if (targetFile != null && !targetFile.exists()) {
                    // mkdir creates only the immediate parent. If higher directories are missing,
                    // createNewFile throws and the Observable emits onError.
                    targetFile.parentFile.mkdir()
                    targetFile.createNewFile()
                }
                if (sourceFile != null && sourceFile.exists()) {
                    FileUtils.copyFile(sourceFile, targetFile)
                }
                // Emits true even when the source is null or missing and nothing was copied. Only
                // thrown errors signal failure.
                true
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * The success flag is ignored, so any emission maps to 0.5.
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

    internal object DoneProgressMapper : Function<Boolean, Double> {
        override fun apply(success: Boolean): Double {
            return 1.0
        }
    }
}
