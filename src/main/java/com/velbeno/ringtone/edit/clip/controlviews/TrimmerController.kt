/*
 * Drives the AudioTrimmer view from a ClipControlViewModel: it mirrors the model's range and
 * duration into the view and moves the progress marker from audio player callbacks. When playback
 * crosses the range end or completes, the marker snaps back to the range start.
 */
package com.velbeno.ringtone.edit.clip.controlviews

import android.arch.lifecycle.Observer
import android.media.MediaPlayer
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.player2.VideoPlayer
import com.velbeno.ringtone.edit.clip.widget.trimmer.audio.AudioTrimmer

class TrimmerController
constructor(view: AudioTrimmer) : SimpleViewPresenter<ClipControlViewModel, AudioTrimmer>(view) {

    private var updater: ProgressUpdater? = null

    private inner class ProgressUpdater internal constructor(val viewModel: ClipControlViewModel) {

        internal fun updateProgress() {
            // Progress is a fraction of duration, e.g. a range start of 5000 ms in a 20000 ms clip
            // gives 0.25.
            val elapsedMs: Long = viewModel.getRangeStart()
            val itemProgress: Float = (1f * elapsedMs) / viewModel.durationLive.value!!
            view.setProgress(itemProgress)
        }
    }

    override fun reload() {
        // Created first because both player listeners below dereference updater.
        updater = ProgressUpdater(model!!)

        syncTrimmerRange()
        model!!.rangeLive.observe(lifecycleOwner, Observer<Pair<Long, Long>> {
            view.setRange(it!!.first, it.second)
        })

        model!!.durationLive.observe(lifecycleOwner, Observer<Long> {
            syncTrimmerRange()
        })

        model!!.audioPlayer.progressListeners.add2(this, VideoPlayer.ProgressListener { player, progress, duration ->
            val progressRate = progress.toDouble() / updater!!.viewModel.durationLive.value!!.toDouble()
            view.setProgress(progressRate.toFloat())
            // Fires only on the callback where playback crosses the range end while the previous
            // position was still before it.
            if (progress >= model!!.getRangeEnd() && model!!.lastPosition < model!!.getRangeEnd()) {
                updater!!.updateProgress()
            }
        })

        model!!.audioPlayer.completionListeners.add2(this, MediaPlayer.OnCompletionListener {
            updater!!.updateProgress()
        })

    }

    private fun syncTrimmerRange() {
        view.setDuration(model?.durationLive?.value ?: 0)
        view.setMaxRange(model?.durationMs ?: 0)
    }

    // Listeners were registered under this as key, so removing by key detaches the ones reload
    // added.
    override fun unbind() {
        model?.audioPlayer?.progressListeners?.removeKey(this)
        model?.audioPlayer?.completionListeners?.removeKey(this)
        super.unbind()
    }

    companion object {

        private const val progressIntervalMs = 1000
    }
}
