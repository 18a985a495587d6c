/*
 * Connects a ClipControlViewModel to an AudioTrimmer widget. It pushes the total duration and
 * maximum range into the widget, mirrors every clip-range change, and turns player progress into a
 * fraction of the total duration. Player listeners are registered with this presenter as their key
 * and are removed in unbind.
 */
package com.velbeno.ringtone.edit.clip.controlviews

import android.arch.lifecycle.Observer
import android.media.MediaPlayer

import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.edit.clip.widget.trimmer.audio.AudioTrimmer
import com.velbeno.rx.MediaPlayerWrapper

class AudioTrimmerPresenter(view: AudioTrimmer)
    : ViewControlView<ClipControlViewModel, AudioTrimmer>(view) {

    var progressUpdater: ProgressUpdater? = null
        private set

    override fun onBindViewModel(vm: ClipControlViewModel) {
        // Created before the listeners below are added, because they dereference progressUpdater
        // with !!.
        progressUpdater = ProgressUpdater(viewModel!!)

        // Pushes the current duration and max range once, before the duration observer fires
        // again.
        syncTrimmer()

        viewModel!!.clipRange.observe(lifecycleOwner, Observer<Pair<Long, Long>> { range ->
            rootView.setRange(range!!.first, range.second)
        })

        viewModel!!.totalDuration.observe(lifecycleOwner, Observer<Long> {
            syncTrimmer()
        })

        // For example, with clip 2000–5000 of 10000, progress 5000 while position is below 5000
        // first sets 0.5 and then resets the indicator to 0.2.
        viewModel!!.audioPlayer.progressListeners.add(this, MediaPlayerWrapper.ProgressListener { _, progress, _ ->
            progressUpdater!!.updateProgress(progress.toDouble())
            // Playback passed the clip end: move the progress back to the clip start
            if (progress >= viewModel!!.clipEnd
                    && viewModel!!.position < viewModel!!.clipEnd) {
                progressUpdater!!.updateProgressFromStart()
            }
        })

        viewModel!!.audioPlayer.completionListeners.add(this, MediaPlayer.OnCompletionListener {
            progressUpdater!!.updateProgressFromStart()
        })
    }

    override fun unbind() {
        // Removal uses the same key, this, that was passed to add.
        viewModel?.audioPlayer?.progressListeners?.removeListener(this)
        viewModel?.audioPlayer?.completionListeners?.removeListener(this)
        super.unbind()
    }

    companion object {
        private const val MIN_CLIP_MILLIS = 1000
    }

    private fun syncTrimmer() {
        rootView.setDuration(viewModel?.totalDuration?.value ?: 0L)
        rootView.setMaxRange(viewModel?.maxRange ?: 0L)
    }

    inner class ProgressUpdater(private val viewModel: ClipControlViewModel) {

        fun updateProgress(progress: Double) {
            // Maps absolute progress to a 0..1 fraction, for example 2500 of 10000 gives 0.25.
            rootView.setProgress((progress / viewModel.totalDuration.value!!).toFloat())
        }

        fun updateProgressFromStart() {
            // Shows the indicator at the clip start, for example a start of 2000 in 10000 gives
            // 0.2.
            rootView.setProgress(viewModel.clipStart.toFloat() * 1f / viewModel.totalDuration.value!!)
        }
    }
}
