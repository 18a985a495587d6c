/*
 * Keeps the audio trimmer view in step with the clip view model and its audio player. Binding sets
 * the trimmer's duration and maximum range, then mirrors later range and duration changes from the
 * model. It also registers progress and completion listeners under this presenter as key, and
 * unbind removes them again. While playback runs, the trimmer shows position as a fraction of
 * total duration. When playback passes the end of the selection, or completes, the indicator snaps
 * back to the selection start.
 */
package com.velbeno.ringtone.edit.clip.controlviews

import android.arch.lifecycle.Observer
import android.media.MediaPlayer
import com.velbeno.mvvm.ViewComponent
import com.velbeno.ringtone.edit.clip.widget.trimmer.audio.AudioTrimmer
import com.velbeno.rx.SystemMediaPlayer

class ClipControlPresenter(view: AudioTrimmer) : ViewComponent<ClipControlViewModel, AudioTrimmer>(view) {
    private var progressUpdater: ProgressUpdater? = null

    companion object {
        private const val UPDATE_INTERVAL_MS = 1000
    }

    inner class ProgressUpdater(val viewModel: ClipControlViewModel) {
        // Moves the trimmer progress back to the start of the selected range
        fun updateProgress() {
            // Float division turns the start position into a fraction; for example, a start of
            // 10000 with a duration of 40000 gives 0.25. A null duration throws here.
            val progress = viewModel.startPosition * 1F / viewModel.totalDuration.value!!
            rootView.progress = progress
        }
    }

    override fun onPostBind() {
        val model = viewModel!!

        // This is created before any listener is added, so the non-null assertions inside the
        // callbacks hold once binding has finished.
        progressUpdater = ProgressUpdater(model)

        onStart()

        model.range.observe(lifecycleOwner, Observer {
            rootView.setRange(it!!.first, it.second)
        })

        // A new duration re-applies both the duration and the maximum range, since both are read
        // afresh from the model.
        model.totalDuration.observe(lifecycleOwner, Observer {
            onStart()
        })

        model.audioPlayer.progressListeners.add(this, object : SystemMediaPlayer.ProgressListener {
            override fun onProgress(mediaPlayer: MediaPlayer?, progress: Long, duration: Long) {
                val updater = progressUpdater!!
                // The division is done in Double and then narrowed to Float; for example, 15000 of
                // 60000 gives 0.25.
                val scrollProgress = progress * 1.0 / (updater.viewModel.totalDuration.value!!)
                rootView.progress = scrollProgress.toFloat()

                // Reaching the end of the selected range jumps back to its start
                if (progress >= viewModel!!.endPosition && viewModel!!.playPosition < viewModel!!.endPosition) {
                    progressUpdater!!.updateProgress()
                }
            }
        })

        model.audioPlayer.completionListeners.add(this, MediaPlayer.OnCompletionListener {
            progressUpdater!!.updateProgress()
        })
    }

    override fun unbind() {
        // Both listener lists are keyed by this presenter, so removing by key stops callbacks from
        // reaching an unbound view.
        viewModel?.audioPlayer?.progressListeners?.remove(this)
        viewModel?.audioPlayer?.completionListeners?.remove(this)
        super.unbind()
    }

    private fun onStart() {
        // If the model or its value is missing, zero is passed instead.
        rootView.setDuration(viewModel?.totalDuration?.value ?: 0L)
        rootView.setMaxRange(viewModel?.maxRange ?: 0L)
    }
}
