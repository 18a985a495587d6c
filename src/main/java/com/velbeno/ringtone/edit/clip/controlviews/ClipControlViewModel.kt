/*
 * Holds the state of one clip edit: the selected start/end range, the total duration, the editor
 * project, the source path and a shared media player. loadAudio builds the editor project when the
 * stream is subscribed, publishes the duration and a full-length range, then prepares the player
 * on the same path. Screens observe clipRange and totalDuration, which start at zero so the range
 * getters never see null.
 */
package com.velbeno.ringtone.edit.clip.controlviews

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.velbeno.gifshow.edit.duration.DurationUtils
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.edit.clip.AudioClipFragment
import com.velbeno.ringtone.edit.utils.EditorSdkInitializer
import com.velbeno.ringtone.exception.AppException
import com.velbeno.ringtone.parts.params.AudioParams
import com.velbeno.rx.MediaPlayerWrapper
import com.velbeno.utility.CollectionUtils

import io.reactivex.Observable

import java.io.File

class ClipControlViewModel : BaseViewModel() {
    val clipRange = MutableLiveData<Pair<Long, Long>>()
    val totalDuration = MutableLiveData<Long>()
    var outputFile: File? = null
    var maxRange = 0L
    val audioPlayer = MediaPlayerWrapper()
    var position = 0L
    var audioParams: AudioParams? = null
        private set
    var feedSkinId = "0"

    var audioPath: String? = null

    /**
     * Uses !! on clipRange.value, which is safe only because init and every setter store a
     * non-null pair.
     */
    val clipStart
        get() = clipRange.value!!.first
    val clipEnd
        get() = clipRange.value!!.second

    /**
     * Replaces the whole pair and keeps the other end, so each change notifies the clipRange
     * observers once.
     */
    fun setClipStart(start: Long) {
        clipRange.value = start to clipEnd
    }

    fun setClipEnd(end: Long) {
        clipRange.value = clipStart to end
    }

    var project: EditorSdk2.VideoEditorProject? = null

    init {
        // Without these defaults, clipStart and clipEnd would throw before loadAudio posts real
        // values.
        clipRange.value = 0L to 0L
        totalDuration.value = 0L
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    override fun onCleared() {
        super.onCleared()
        // Stops the player when the view model is discarded, with no error consumer.
        audioPlayer.stop().subscribe()
    }

    fun loadAudio(audioParams: AudioParams): Observable<ClipControlViewModel> {
        // Stored at call time, while everything inside create runs only on subscription.
        this.audioParams = audioParams
        return Observable.create<ClipControlViewModel> {
            EditorSdkInitializer.initEditorSdk()
            val newProject = EditorSdk2Utils.createProjectWithFile(audioParams.path).apply {
                marginColor = EditorSdk2Utils.createRGBAColor(0F, 0F, 0F, 1F)
                paddingColor = EditorSdk2Utils.createRGBAColor(0F, 0F, 0F, 1F)
            }
            // An exception thrown inside create reaches the subscriber as onError.
            if (newProject.trackAssets.isNullOrEmpty()) throw AppException(0,
                    "\u97f3\u9891\u4e0d\u5b58\u5728")
            project = newProject
            audioPath = audioParams.path
            // Scales the project duration by AudioClipFragment.delayMs, and the result becomes
            // both totalDuration and maxRange.
            val duration = (DurationUtils.getDuration(newProject) * AudioClipFragment.delayMs).toLong()
            // postValue is used because this block may run off the main thread, so observers see
            // the value later than maxRange.
            totalDuration.postValue(duration)
            maxRange = duration
            clipRange.postValue(0L to maxRange)
            // Checked after posting, so observers may still receive a zero duration and range
            // before the error.
            if (duration <= 0L) {
                throw AppException(0, "\u89c6\u9891\u592a\u77ed")
            }
            it.onNext(this)
            it.onComplete()
        }.concatMap { audioPlayer.prepare(audioPath).map { this } }
    }
}
