/*
 * Persists the player's play mode to the "musicPlayer" preferences file. PlayModeSaver can be fed
 * any event. It reads the current mode from the player, compares it with the cached playMode, and
 * writes only on a change, so repeated events cause no writes.
 */
package com.velbeno.meida.plugins

import android.content.SharedPreferences
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.MusicPlayer
import com.velbeno.preferences.SharedPreferencesCache
import com.velbeno.ringtone.Application
import io.reactivex.functions.Consumer

/**
 * 播放模式保存器
 *
 * 用于保存播放模式
 */
class PlayModeStore {

  // cached values
  var playMode: Int = 0

  // preferences
  private val preferences by lazy(PreferencesLoader)  // 读取偏好设置

  /**
   * This object is the lazy initializer, so the preferences file is opened only on the first
   * write.
   */
  private object PreferencesLoader : () -> SharedPreferences {
    override fun invoke() = SharedPreferencesCache
        .getPreferences(Application.getAppContext(),
            "musicPlayer")
  }

  /**
   * @param store : PlayModeStore
   * 播放模式保存器
   */
  class PlayModeSaver<T>(private val store: PlayModeStore, private val player: MusicPlayer) : Consumer<T> {
    @Throws(Exception::class)
    override fun accept(t: T) {
      // 如果有变化则更新
      val mode = player.getPlayMode().toInt()
      // The cache starts at 0. If the first mode read is 0, nothing is written; if it is 2, the
      // cache becomes 2 and 2 is stored.
      if (store.playMode != mode) {
        store.playMode = mode
        // 保存到 SharedPreferences 中
        store.preferences.edit().apply {
          // apply() commits the edit asynchronously, without waiting for the disk write.
          putInt(MusicListPlayer.getPlayModeKey(), store.playMode)
        }.apply()
      }
    }
  }
}
