/*
 * Ties a play/pause button and a Lottie wave animation to the view model's audio player, and keeps
 * the button icon in step with player events. On bind it looks up both views, registers start,
 * pause and completion listeners keyed by this control view, then starts playback. A click asks
 * the player whether it is playing and toggles it. unbind removes the three listeners under that
 * same key before calling super, so a bound instance must be unbound before it is dropped.
 */
package com.velbeno.ringtone.edit.post.controlviews

import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.edit.R
import com.velbeno.rx.RxMediaPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer

class AudioPlayControlView(view: View) : ViewControlView<PublishPageViewModel, View>(view) {
    lateinit var audioPlayActionView: ImageView
    lateinit var audioWaveView: LottieAnimationView
    override fun onBindViewModel(vm: PublishPageViewModel) {
        super.onBindViewModel(vm)
        audioPlayActionView = rootView.findViewById(R.id.audioPlayActionView)
        audioWaveView = rootView.findViewById(R.id.audioWaveView)
        audioPlayActionView.setOnClickListener {
            viewModel?.audioPlayer?.apply {
                // The click reads the playing state asynchronously. If playing, it shows the pause
                // icon, pauses the animation and pauses the player; otherwise it does the reverse.
                // The value of the chosen branch, pause() or start(), is the inner stream that
                // concatMap runs.
                isPlaying()?.concatMap{ t: Boolean ->
                    run {
                        if (t) {
                            audioPlayActionView.setImageResource(R.drawable.icon_save_pause_purple)
                            audioWaveView.pauseAnimation()
                            viewModel?.audioPlayer?.pause()
                        } else {
                            audioPlayActionView.setImageResource(R.drawable.icon_save_playing_purple)
                            audioWaveView.resumeAnimation()
                            viewModel?.audioPlayer?.start()
                        }
                    }
                }
                    ?.subscribe()
            }
        }
        // Each listener is keyed by this control view so unbind can remove it with the same key.
        // Completion shows the same pause icon as a pause.
        viewModel!!.audioPlayer!!.getStartListeners()
            .add(this, RxMediaPlayer.OnStartListener {
                audioPlayActionView.setImageResource(R.drawable.icon_save_playing_purple)
            })
        viewModel!!.audioPlayer!!.getPauseListeners()
            .add(this, RxMediaPlayer.OnPauseListener {
                audioPlayActionView.setImageResource(R.drawable.icon_save_pause_purple)
            })
        viewModel!!.audioPlayer!!.getCompletionListeners()
            .add(this, IMediaPlayer.OnCompletionListener{
                audioPlayActionView.setImageResource(R.drawable.icon_save_pause_purple)
            })
        // Playback is requested as soon as binding finishes; the returned stream is subscribed
        // with no handlers.
        viewModel!!.audioPlayer.start()
            .subscribe()
    }

    override fun unbind() {
        viewModel?.audioPlayer?.apply {
            // this@AudioPlayControlView is required here because inside apply a plain this is the
            // player, not the key used when adding.
            getCompletionListeners().removeListener(this@AudioPlayControlView)
            getPauseListeners().removeListener(this@AudioPlayControlView)
            getStartListeners().removeListener(this@AudioPlayControlView)
        }
        super.unbind()
    }
}
