/*
 * Requests and abandons Android audio focus as play-state events arrive on the event bus. Focus
 * changes pause, resume or duck the shared player controller. A companion-wide suspended flag
 * makes every focus callback do nothing. pausedByFocus marks a pause caused by focus loss, so the
 * not-playing event that follows keeps focus and a later gain can resume playback.
 */
package com.velbeno.meida.control

import android.content.Context
import android.media.AudioManager
import com.kwai.app.component.music.MusicPlayer
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.ringtone.Application
import com.velbeno.utility.ThreadUtils
import io.reactivex.functions.Consumer

class AudioFocusManager {

  companion object {
    private var suspended = false

    fun setSuspended(suspended: Boolean) {
      AudioFocusManager.suspended = suspended
    }

    fun isSuspended(): Boolean {
      return AudioFocusManager.suspended
    }
  }

  private var audioManager: AudioManager? = null

  private var pausedByFocus = false

  /**
   * Each callback is posted through ThreadUtils and skipped while suspended.
   */
  private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
    ThreadUtils.post { ->
      if (isSuspended()) return@post
      when (focusChange) {
        // Gain starts the player, which also covers a pause caused by focus loss, and restores
        // full volume after ducking.
        AudioManager.AUDIOFOCUS_GAIN -> {
          PlayerControllerImp.start()
          PlayerControllerImp.setVolume(1f, 1f)
        }
        AudioManager.AUDIOFOCUS_LOSS -> {
          pausedByFocus = true
          PlayerControllerImp.pause()
          BizLogProxy.logEvent("BEEN_PAUSED_BY_AUDIOFOCUS_LOSS")
        }
        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
          pausedByFocus = true
          PlayerControllerImp.pause()
          BizLogProxy.logEvent("BEEN_PAUSED_BY_AUDIOFOCUS_LOSS_TRANSIENT")
        }
        // Ducking lowers the volume to 0.3 without pausing and leaves pausedByFocus unset.
        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
          PlayerControllerImp.setVolume(0.3f, 0.3f)
        }
      }
    }
  }

  fun observePlayerState() {
    RxRequests.subscribe(RxEventBus.toObservable(MusicPlayer.PlayingChanged::class.java), Consumer {
      if (it.isPlaying) {
        requestFocus()
      } else {
        // The flag is used up once. A pause caused by focus loss keeps focus, while any other stop
        // abandons it.
        if (pausedByFocus) {
          pausedByFocus = false
        } else {
          this.abandonFocus()
        }
      }
    })
  }

  private fun getAudioManager(): AudioManager? {
    // Fetched lazily. A failure is swallowed and leaves null, and requestFocus then does nothing.
    if (audioManager == null) {
      try {
        audioManager =
                Application.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
      } catch (ignored: Exception) {
      }
    }
    return audioManager
  }


  fun requestFocus() {
    getAudioManager()
            ?.requestAudioFocus(
                    focusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
            )
  }

  private fun abandonFocus() {
    audioManager?.abandonAudioFocus(focusListener)
    // Clearing the cached manager makes the next request fetch it again.
    audioManager = null
  }

}
