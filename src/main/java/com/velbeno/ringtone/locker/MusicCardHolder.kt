/*
 * Drives a music card view from a MusicControlViewModel. onBindView observes the model's player
 * state (current item, playing flag, progress) and writes the title, artist, play icon, progress
 * text and seek bar from it. The button and seek-bar listeners send commands to the
 * MusicListPlayer.instance playback engine rather than to the model. The seek bar uses a fixed
 * 0..progressMax scale, converted to and from milliseconds with the player's current duration.
 */
package com.velbeno.ringtone.locker

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.PlaybackState
import com.kwai.app.component.music.control.nextAndPlay
import com.kwai.app.component.music.control.previousAndPlay
import com.solmetix.android.ringtone.R
import com.velbeno.media.Audio
import com.velbeno.mvvm.AbstractViewBinder
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.util.bindView

class MusicCardHolder(private val musicRootView: View) : AbstractViewBinder<MusicControlViewModel, View>() {

    override fun createView(): View = musicRootView

    private val titleView: TextView by bindView(R.id.music_title)
    private val artistView: TextView by bindView(R.id.music_artist)
    private val prevButton: ImageView by bindView(R.id.music_btn_pre)
    private val nextButton: ImageView by bindView(R.id.music_btn_next)
    private val playButton: ImageView by bindView(R.id.music_btn_play)
    private val progressTextView: TextView by bindView(R.id.music_progress_text)
    private val seekBar: SeekBar by bindView(R.id.seek_bar)

    override fun onBindView() {
        // model must be set before binding, because the !! throws otherwise.
        val player = model!!.player
        val musicPlayer = MusicListPlayer.instance

        player.currentItem.observe(
            lifecycleOwner,
            Observer<PlayableItem?> {
                titleView.text = it?.name ?: ""
                // The artist text depends on what the item wraps: a RingtoneFeed shows its user's
                // nickname and an Audio shows its artist. Any other type, or a null item, leaves
                // the text empty.
                artistView.text = it?.run {
                    val realItem = this.realItem
                    when (realItem) {
                        is RingtoneFeed -> realItem.userInfo.nickName
                        is Audio -> realItem.artist
                        else -> null
                    }
                } ?: ""
            }
        )
        player.playing.observe(
            lifecycleOwner,
            Observer<Boolean?> {
                playButton.setImageResource(
                    if (it == true) {
                        R.drawable.icon_univerial_suspend_black_large_normal
                    } else {
                        R.drawable.icon_univerial_play_black_large_normal
                    }
                )
            }
        )
        // The listener reads the playing flag at click time, so each tap toggles based on the
        // latest observed value.
        playButton.setOnClickListener(
            PlayClickListener(
                player,
                musicPlayer
            )
        )
        prevButton.setOnClickListener(PrevClickListener)
        nextButton.setOnClickListener(NextClickListener)
        // This must be set before progress updates arrive, since both conversions below scale by
        // the same progressMax.
        seekBar.max = progressMax
        player.progress.observe(
            lifecycleOwner,
            Observer<Long?> {
                if (it != null) {
                    // Duration is read on each progress update rather than observed, so a missing
                    // duration counts as 0.
                    val duration = player.duration.value ?: 0L
                    progressTextView.text = formatProgress(it, duration)
                    // For example, progress 30000 ms with duration 120000 ms gives 0.25 * 1000 =
                    // 250, shown as "00:30 / 02:00".
                    seekBar.progress = (it.toFloat() / duration * progressMax).toInt()
                }
            }
        )
        seekBar.setOnSeekBarChangeListener(object :
            android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                // The progress observer's own updates also fire this callback, with fromUser
                // false; this check keeps them from seeking.
                if (fromUser) {
                    // For example, bar position 500 with duration 200000 ms seeks to 500 / 1000 *
                    // 200000 = 100000 ms.
                    val toMs = progress.toFloat() / progressMax * (player.duration.value ?: 0L)
                    musicPlayer.playbackEngine.seekTo(toMs.toInt())
                }
            }

            override fun onStartTrackingTouch(bar: android.widget.SeekBar?) {
            }

            override fun onStopTrackingTouch(bar: android.widget.SeekBar?) {
            }
        })
    }

    /**
     * The seek bar always spans 0..1000 steps, whatever the track length.
     */
    private val progressMax = 1000

    private class PlayClickListener(
        val playbackState: PlaybackState,
        val musicListPlayer: MusicListPlayer
    ) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            // A null playing value counts as not playing, so the tap starts playback.
            if (playbackState.playing.value == true) {
                musicListPlayer.playbackEngine.pause()
            } else {
                musicListPlayer.playbackEngine.start()
            }
        }
    }

    /**
     * Prev and next use only the singleton engine and hold no state, so they can be shared
     * objects.
     */
    private object PrevClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            MusicListPlayer.instance.playbackEngine.previousAndPlay()
        }
    }

    private object NextClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            MusicListPlayer.instance.playbackEngine.nextAndPlay()
        }
    }

    companion object {
        private fun formatTime(durationMs: Long): String {
            // Negative input is clamped to 0. For example, 65000 ms gives 65 s, shown as "01:05".
            // Minutes are not capped, so 3700 s gives "61:40".
            val durationSec = durationMs.coerceAtLeast(0).div(1000)
            return String.format("%02d:%02d", durationSec / 60, durationSec % 60)
        }

        private fun formatProgress(progressMs: Long, durationMs: Long): String {
            return "${formatTime(progressMs)} / ${formatTime(durationMs)}"
        }
    }
}
