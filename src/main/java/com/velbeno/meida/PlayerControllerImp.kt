package com.velbeno.meida

import android.app.Application
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.widget.Toast

import com.kwai.app.component.music.AbstractMusicPlayer
import com.kwai.app.component.music.ListPlayerState
import com.kwai.app.component.music.MusicPlayerManager
import com.kwai.app.common.utils.EventBus
import com.kwai.common.rx.utils.checkDisposed
import com.kwai.common.rx.utils.subscribeOrLog
import com.solmetix.security.R
import com.lorrenia.commonmodel.model.SyncRecord
import com.velbeno.gifshow.rxbus.event.AddLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RemoveLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.meida.notification.PlayerService
import com.velbeno.meida.plugins.AudioFocusController
import com.velbeno.meida.plugins.ListenerRegistry
import com.velbeno.meida.plugins.PlayModeStore
import com.velbeno.meida.plugins.PlayStatsReporter
import com.velbeno.meida.plugins.PlayerServiceBinder
import com.velbeno.ringtone.download.RingtoneDownloadManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.rx.RingtoneDownloadCallbacks
import com.velbeno.ringtone.ringtone.RingtoneLikeManager
import com.velbeno.ringtone.share.executor.ShareExecutor

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Singleton: init runs once on first access, binding the service and wiring every subscription.
 */
object PlayerControllerImp : AbstractMusicPlayer() {
    override var state = ListPlayerState.IDLE

    override var extra = Bundle()

    private val mPlayListeners = ListenerRegistry()

    private val mPlayModeSaver = PlayModeStore()
    private val mPlayerServiceHelper = PlayerServiceBinder()
    private val mPlayerInfoLogger = PlayStatsReporter()
    private val mPlayAudioFocusManager = AudioFocusController()

    init {
        with(mPlayModeSaver) {
            // Seed the play mode from the store before PlayModeListener starts following track
            // changes.
            PlayerControllerImp.playMode = this.playMode

            PlayerControllerImp.registerCurrentChanged()
                    .subscribe(PlayModeStore.PlayModeListener(this, PlayerControllerImp))
        }

        with(mPlayerServiceHelper) {
            // Bind before subscribing; the consumers below receive this binder and reach the
            // service through it.
            bindService()

            PlayerControllerImp.registerCurrentChanged()
                    .subscribe(PlayerServiceBinder.CurrentTrackConsumer(this, PlayerControllerImp), PlayerServiceBinder.ThrowableLogger)
                    .checkDisposed()
            PlayerControllerImp.registerPlayingChanged()
                    .subscribe(PlayerServiceBinder.PlayingStateConsumer(this), PlayerServiceBinder.ErrorLogger)
                    .checkDisposed()
            // Like, unlike and ringtone-op events posted anywhere in the app reach the binder.
            EventBus.observe(AddLikeRingtoneFeedEvent::class.java)
                    .subscribeOrLog(PlayerServiceBinder.LikeRingtoneConsumer(this, PlayerControllerImp))
            EventBus.observe(RemoveLikeRingtoneFeedEvent::class.java)
                    .subscribeOrLog(PlayerServiceBinder.RemoveLikeRingtoneConsumer(this, PlayerControllerImp))
            EventBus.observe(RingtoneOpEvent::class.java)
                    .subscribeOrLog(PlayerServiceBinder.RingtoneDownloadConsumer(this, PlayerControllerImp))
        }

        with(mPlayerInfoLogger) {
            // Seed the reporter with current state first, so it starts consistent before any
            // change arrives.
            playerController = PlayerControllerImp
            currentMusic = PlayerControllerImp.current
            playing = PlayerControllerImp.isLoadingOrPlaying()

            // Both reporter consumers run on the main thread.
            PlayerControllerImp.registerPlayingChanged().observeOn(AndroidSchedulers.mainThread())
                    .subscribeOrLog(PlayStatsReporter.LoadingStateConsumer(this, PlayerControllerImp))
            PlayerControllerImp.registerCurrentChanged().observeOn(AndroidSchedulers.mainThread())
                    .subscribeOrLog(PlayStatsReporter.CurrentMusicConsumer(this, PlayerControllerImp))
        }

        with(mPlayAudioFocusManager) {
            // Audio focus follows bus state-change events rather than registerPlayingChanged.
            EventBus.observe(AbstractMusicPlayer.ListPlayerStateChanged::class.java).subscribeOrLog(
                    AudioFocusController.PlayStateFocusConsumer(this)
            )
        }
    }

    override fun createPlayer(): SMusicPlayer {
        // Built on the application context, so the player holds no Activity reference.
        return SMusicPlayer(getAppContext())
    }

    override fun getAppContext(): Application {
        return com.velbeno.ringtone.Application.getAppContext()
    }

    /**
     * Add play listener
     *
     * @param listener A [ListenerRegistry.Listener]
     */
    fun addListener(listener: ListenerRegistry.Listener) {
        // Registering the same listener twice is a no-op; duplicates would receive every callback
        // twice.
        if (!mPlayListeners.listeners.contains(listener)) {
            mPlayListeners.listeners.add(listener)
        }
    }

    fun removeListener(listener: ListenerRegistry.Listener) {
        mPlayListeners.listeners.remove(listener)
    }

    /**
     * 尝试去获取焦点
     */
    fun tryRequestAudioFocus() {
        mPlayAudioFocusManager.requestFocus()
    }

    /**
     * The cast throws ClassCastException if mPlayer is not an SMusicPlayer.
     */
    override fun openMusic(model: SyncRecord) {
        (mPlayer as SMusicPlayer).playMusic(model)
    }

    /**
     * 暂停播放并移除通知
     */
    fun pauseAndRemoveNotification() {
        with(mPlayerServiceHelper) {
            // Pause first, then remove the notification.
            this@PlayerControllerImp.pause()
            // service is null until binding completes; the notification then stays.
            this.service?.let {
                PlayerService.getHelper(it.playerService).removeNotification()
            }
        }
    }

    fun doLike(id: String?) {
        // A null id is ignored and nothing is sent.
        id?.let {
            RingtoneLikeManager.getInstance().likeFeedById(id)
        }
    }

    fun doDislike(id: String?) {
        // A null id is ignored and nothing is sent.
        id?.let {
            RingtoneLikeManager.getInstance().unlikeFeedById(id)
        }
    }

    /**
     * 在播放列表中按铃声 id 查找并下载
     */
    fun doDownload(id: String?) {
        // Any exception here, including a failed activity cast, is printed and swallowed.
        try {
            // Only RingtoneFeed items match, and only the first; a null id matches a feed whose id
            // is null.
            MusicPlayerManager.getInstance().playList.let { list ->
                (list.find { it.realItem is RingtoneFeed && id == (it.realItem as RingtoneFeed).id }
                        )?.realItem?.let { item ->
                            if (item is RingtoneFeed) {
                                // With no current activity, download directly and toast; otherwise
                                // route through ShareExecutor's download action.
                                if (com.velbeno.ringtone.Application.getAppContext().activityStackMonitor.currentActivity == null) {
                                    _doDownload(item)
                                    Toast.makeText(com.velbeno.ringtone.Application.getAppContext(), "正在下载～", Toast.LENGTH_SHORT).show()
                                } else {
                                    // Throws ClassCastException, caught below, if the current
                                    // activity is not a FragmentActivity.
                                    ShareExecutor(com.velbeno.ringtone.Application.getAppContext().activityStackMonitor.currentActivity as FragmentActivity, item).performShareAction(R.string.download)
                                }
                            }
                        }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun _doDownload(item: RingtoneFeed) {
        // Results come on the main thread because the handlers show Toasts; errors go to
        // DownloadErrorToaster, completion to DownloadSuccessHandler.
        RingtoneDownloadManager.getInstance().downloadRingtone(item).observeOn(AndroidSchedulers.mainThread())
                .subscribe(RingtoneDownloadCallbacks.callback(), DownloadErrorToaster,
                        DownloadSuccessHandler(item))
                .checkDisposed()
    }
}
