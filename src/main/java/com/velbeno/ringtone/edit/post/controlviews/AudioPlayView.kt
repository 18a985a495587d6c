/*
 * Binds a play/pause toggle button and a small waveform bar to the view model's audio player.
 * onBindView wires the button to the player's current state, styles the bar from dimension and
 * color resources with a repeating height pattern, registers three player listeners that swap the
 * button icon, and then pauses the player. unbind calls howl with only this binder on those same
 * three event streams, then runs the base unbind.
 */
package com.velbeno.ringtone.edit.post.controlviews

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.velbeno.mvvm.SingleViewBinder
import com.velbeno.player.AudioPlayer
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.clip.widget.trimmer.audio.MusicWaveProgressBar
import io.reactivex.functions.BiFunction
import tv.danmaku.ijk.media.player.IMediaPlayer

class AudioPlayView(view: View) : SingleViewBinder<PublishPageViewModel, View>(view) {
    lateinit var audioPlayButton: ImageView

    @SuppressLint("RxJavaEmptyErrorConsumer")
    override fun onBindView() {
        audioPlayButton = rootView.findViewById(R.id.audioPlayActionView)
        // Each click subscribes anew to playingState. A false value sets the icon and starts
        // playback, and a true value sets the icon and pauses. Nothing happens while no model is
        // bound.
        audioPlayButton.setOnClickListener {
            model?.let {
                it.player.playingState()
                    .concatMap {
                        if (!it) {
                            audioPlayButton.setImageResource(R.drawable.icon_univerial_play_defult_purple_normal)
                            return@concatMap this.model?.player?.play()
                        } else {
                            audioPlayButton.setImageResource(R.drawable.icon_univerial_suspend_defult_purple_normal)
                            return@concatMap this.model?.player?.pause()
                        }
                    }.subscribe()
            }
        }
        val progressBar = rootView.findViewById<MusicWaveProgressBar>(R.id.audioWaveView)
        rootView.resources.let {
            progressBar.setBarMaxHeight(
                it.getDimension(R.dimen.small_wave_bar_height).toInt()
            )
            progressBar.setBarWidth(it.getDimension(R.dimen.small_wave_bar_width).toInt())
            // Spacing is 2.3 bar widths, truncated to an int. For example, a bar width of 3 px
            // gives 6.9, which is stored as 6.
            progressBar.setSpaceWidth((progressBar.getBarWidth() * 2.3).toInt())
            progressBar.setBarProgressColor(it.getColor(R.color.small_wave_bar_default_color))
            progressBar.setBarBgColor(it.getColor(R.color.small_wave_bar_default_color))
        }
        progressBar.setBarHeightGenerator(BarHeightGenerator)
        // Player events also set the icon, so it follows playback changes not started by this
        // button. Suspend shows the suspend icon, and play and completion show the play icon.
        model!!.player.suspendEvents().howl(this, AudioPlayer.OnSuspendListener {
            audioPlayButton.setImageResource(R.drawable.icon_univerial_suspend_defult_purple_normal)
        })
        model!!.player.playEvents().howl(this, AudioPlayer.OnPlayListener {
            audioPlayButton.setImageResource(R.drawable.icon_univerial_play_defult_purple_normal)
        })
        model!!.player.completionEvents().howl(this, IMediaPlayer.OnCompletionListener {
            audioPlayButton.setImageResource(R.drawable.icon_univerial_play_defult_purple_normal)
        })
        // Binding ends with the player paused.
        model!!.player.pause().subscribe()
    }

    override fun unbind() {
        model?.let {
            val player = it.player
            player.completionEvents().howl(this)
            player.playEvents().howl(this)
            player.suspendEvents().howl(this)
        }
        super.unbind()
    }

    private object BarHeightGenerator : BiFunction<Int, Int, Int> {
        /**
         * Bi-function to generate bar's height.
         *
         * @param barIndex  bar's index
         * @param maxHeight the max height of a bar
         * @return the height of the given bar
         */
        override fun apply(barIndex: Int, maxHeight: Int): Int {
            // Heights repeat every four bars at 9/27, 18/27, 27/27 and 18/27 of the maximum, so
            // maxHeight 27 gives 9, 18, 27, 18. Integer division truncates, so maxHeight 10 gives
            // 3, 6, 10, 6. A negative index leaves a negative remainder in Kotlin and falls to
            // else, which returns 0.
            return when (barIndex % 4) {
                0 -> {
                    maxHeight * 9 / 27
                }
                1, 3 -> {
                    maxHeight * 18 / 27
                }
                2 -> {
                    maxHeight
                }
                else -> 0
            }
        }
    }
}
