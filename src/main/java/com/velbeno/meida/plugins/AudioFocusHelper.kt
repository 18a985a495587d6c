/*
 * Requests music audio focus when playback starts and drives PlayerControllerImp as focus changes:
 * a gain resumes at full volume, a duckable loss drops volume to 0.3, and a transient or permanent
 * loss pauses and sets pausedByFocus. FocusChangeConsumer receives playing-state events and ties
 * this together. Playing requests focus. A stop caused by focus loss only clears the flag, so the
 * listener stays registered and a later gain can resume. Any other stop abandons focus and drops
 * the cached AudioManager. The listener moves onto the UI thread before it touches the player.
 */
package com.velbeno.meida.plugins

import android.content.Context
import android.media.AudioManager
import com.kwai.app.component.music.MusicPlayer
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.ringtone.Application
import com.velbeno.utility.ThreadUtils
import io.reactivex.functions.Consumer

/**
 * 音频焦点帮助工具
 *
 * 负责在需要音频焦点时请求对应的焦点，以及在焦点变化时做临时处理。
 *
 * 例如，当以可降低音量的方式短暂失去音频焦点时，将音乐音量降低
 * 到原先音量的 30%，待焦点恢复后再恢复正常音量。
 */
class AudioFocusHelper {

  // 焦点变化监听器
  private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
    ThreadUtils.runOnUiThread(Runnable {
      // Focus codes other than these four fall through without any effect.
      when (focusChange) {
        AudioManager.AUDIOFOCUS_GAIN -> {   // 恢复焦点，应继续播放
          PlayerControllerImp.start()
          PlayerControllerImp.setVolume(1.0f, 1.0f)
        }
        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ->  // 降低音量等待焦点回归
          PlayerControllerImp.setVolume(0.3F, 0.3F)
        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {   // 临时失去焦点，应暂停
          // The flag is set before pausing, so the not-playing event this pause produces is seen
          // by FocusChangeConsumer as focus-caused and focus is kept.
          pausedByFocus = true
          PlayerControllerImp.pause()
        }
        AudioManager.AUDIOFOCUS_LOSS -> {   // 焦点会丢失，应暂停
          pausedByFocus = true
          PlayerControllerImp.pause()
        }
      }
    })
  }

  // audio manager
  private var audioManager: AudioManager? = null

  // state
  var pausedByFocus = false

  /**
   * The AudioManager is fetched lazily and cached. If the lookup throws, the result stays null,
   * callers skip their work through ?., and the next call tries again.
   */
  private fun getAudioManager(): AudioManager? {
    if (audioManager == null) {
      try {
        audioManager = Application.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
      } catch (e: Exception) {
      }
    }
    return audioManager
  }

  /**
   *  请求焦点，用于播放开始或恢复播放时
   */
  fun requestFocus() {
    getAudioManager()?.apply {
      // This is the stream-based request form, asking for full gain on the music stream.
      requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }
  }

  /**
   * @param helper : AudioFocusHelper
   * 作为 helper
   */
  class FocusChangeConsumer<T>(private val helper: AudioFocusHelper) : Consumer<T> {
    @Throws(Exception::class)
    override fun accept(t: T) {
      // This is an unchecked cast, so an event of any other type throws ClassCastException out of
      // accept.
      t as MusicPlayer.PlayingChanged
      // 开始播放时请求焦点
      if (t.isPlaying) {
        helper.requestFocus()
      } else if (helper.pausedByFocus) {   // 如果因为失去焦点而暂停，则不应释放焦点
        helper.pausedByFocus = false
      } else {   // 其他情况下释放焦点
        helper.audioManager?.abandonAudioFocus(helper.focusListener)
        // Clearing the cache makes the next requestFocus fetch the AudioManager again.
        helper.audioManager = null
      }
    }
  }
}
