/*
 * Handles drags on a ClipControlViewHolder's audio trimmer, pausing playback during a drag and
 * seeking to where it is released. onTouchDown asks the player whether it is playing, and
 * PlayingStateConsumer stores the answer in isPlaying and pauses if so. onScroll shows the trimmer
 * position live. onTouchUp seeks to the final position, restarting playback only if isPlaying was
 * set, and refreshes the label.
 */
package com.velbeno.ringtone.edit.clip.controlviews

import android.annotation.SuppressLint
import com.kwai.common.rx.utils.RxDelay
import com.velbeno.ringtone.edit.clip.widget.trimmer.audio.AudioTrimmer
import com.velbeno.utility.StringUtils
import io.reactivex.functions.Consumer

@SuppressLint("RxJavaEmptyErrorConsumer")
class TrimRangeListener(private val holder: ClipControlViewHolder) : AudioTrimmer.TrimListener {
    inner class PlayingStateConsumer : Consumer<Boolean> {
        @Throws(Exception::class)
        override fun accept(isHandling: Boolean) {
            onPlayingChanged(isHandling)
        }

        fun onPlayingChanged(isPlaying: Boolean) {
            this@TrimRangeListener.isPlaying = isPlaying
            if (isPlaying) {
                this@TrimRangeListener.isPlaying = true
                holder.viewModel?.audioPlayer?.pause()?.subscribe()
            } else {
                this@TrimRangeListener.isPlaying = false
            }
        }

    }

    /**
     * Set from the touch-down query and cleared on touch-up, so each drag decides separately
     * whether to resume.
     */
    var isPlaying = false
    override fun onTouchDown() {
        // Bound to the holder's owner lifecycle, so the answer is dropped if the owner ends first.
        holder.viewModel?.audioPlayer?.isPlaying?.compose(holder.ownerRxLifecycleProvider.bindToLifecycle<Boolean>())?.subscribe(PlayingStateConsumer())
    }

    override fun onScroll() {
        holder.timeTextView.text = StringUtils.formatDuration(holder.audioTrimmer.currentPosition)
    }

    override fun onTouchUp() {
        holder.viewModel?.run {
            // Resume playback from the new position if it was playing when dragging started
            if (isPlaying) {
                isPlaying = false
                // Updated before resuming so the holder's loop check in onProgress compares
                // against where playback restarts.
                this.position = holder.audioTrimmer.currentPosition
                val seekObservable = this.audioPlayer.seekTo(holder.audioTrimmer.currentPosition)
                val playObservable = this.audioPlayer.start()
                RxDelay.ignoreErrors(seekObservable, playObservable).subscribe()
            } else {
                // When not resuming, only the seek is issued, so playback stays paused at the new
                // spot.
                holder.viewModel!!.audioPlayer.seekTo(holder.audioTrimmer.currentPosition).subscribe()
            }
            holder.timeTextView.text = StringUtils.formatDuration(holder.audioTrimmer.currentPosition)
        }
    }

}
