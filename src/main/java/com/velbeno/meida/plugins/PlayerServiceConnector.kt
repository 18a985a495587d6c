package com.velbeno.meida.plugins

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.kwai.app.component.music.MusicPlayer
import com.kwai.app.liblocker.util.LibLockerHooks
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.meida.notification.PlayerService
import io.reactivex.functions.Consumer

/**
 * 播放服务连接器，用于连接后台播放服务
 *
 * 负责绑定播放服务，以更新播放通知
 */
class PlayerServiceConnector {

  // cached references
  var serviceBinder: PlayerService.PlayerBinder? = null
  private var bindPending = false
  /**
   * While null, the connect callback sends no track and a not-playing state.
   */
  var playerController: MusicPlayer? = null

  /**
   * 绑定服务，以便更新播放控制显示
   */
  fun bindService2() {
    this::class.java.simpleName
    // Binding completes asynchronously. Until onServiceConnected runs, serviceBinder stays null
    // and the pending bind is reused instead of binding again.
    if (serviceBinder == null && !bindPending)
      try {
        val serviceIntent = Intent(PlayerControllerImp.getAppContext(), PlayerService::class.java)
        bindPending = true
        bindPending = PlayerControllerImp.getAppContext().bindService(
            serviceIntent,
            object : ServiceConnection {
              // A disconnect leaves the cached binder in place.
              override fun onServiceDisconnected(name: ComponentName?) {}

              override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                // A binder of another type leaves serviceBinder null. On connect, the current
                // track and state are pushed, since updates sent before the bind finished were
                // dropped. Without a usable binder, the next call binds again.
                bindPending = false
                serviceBinder = binder as? PlayerService.PlayerBinder
                serviceBinder?.updateTrack(playerController?.current)
                serviceBinder?.updatePlaybackState(playerController?.isPlaying() ?: false)
              }
            },
            Context.BIND_AUTO_CREATE
        )
      } catch (e: Exception) {
        // 绑定服务失败
        bindPending = false
        LibLockerHooks.verifyThird()
      }
  }

  /**
   * 获取已有的服务绑定，若没有则重新绑定
   */
  fun getOrBindService(): PlayerService.PlayerBinder? {
    if (serviceBinder == null)
      bindService2()
    // Can be null right after a bind starts. The forwarders then skip that update.
    return serviceBinder
  }

  class TrackChangeForwarder<T>(private val connector: PlayerServiceConnector) : Consumer<T> {
    @Throws(Exception::class)
    override fun accept(t: T) {
      t as MusicPlayer.PlayListChanged
      connector.getOrBindService()?.updateTrack(t.current)
    }
  }

  class PlaybackStateForwarder<T>(private val connector: PlayerServiceConnector) : Consumer<T> {
    @Throws(Exception::class)
    override fun accept(t: T) {
      t as MusicPlayer.PlayingChanged
      connector.getOrBindService()?.updatePlaybackState(t.isPlaying)
    }
  }

  /** Like, unlike and download events: the notification of the current track is rebuilt. */
  class NotificationRefresher<T>(private val connector: PlayerServiceConnector) : Consumer<T> {
    override fun accept(t: T) {
      connector.getOrBindService()?.showNotification()
    }
  }
}
