/*
 * Singleton player built on AbstractMusicPlayer that connects its helper objects to its change
 * streams in init. PlayModeStore, PlayerServiceConnector, PlaybackStatsReporter and
 * AudioFocusHelper each subscribe to the current-track or playing-state streams or to EventBus
 * events, so they react without direct calls. Playback runs through the SMusicPlayer that
 * createPlayer builds. Likes go to RingtoneLikeManager. Downloads are looked up by id in
 * MusicListPlayer's playlist and then go either straight to RingtoneDownloadManager or through
 * ShareExecutor.
 */
package com.velbeno.meida

import android.app.Application
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.widget.Toast

import com.kwai.app.component.music.AbstractMusicPlayer
import com.kwai.app.component.music.ListPlayerState
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.MusicPlayer
import com.kwai.app.common.utils.EventBus
import com.kwai.common.rx.utils.checkDisposed
import com.kwai.common.rx.utils.subscribeOrLog
import com.solmetix.security.R
import com.lorrenia.commonmodel.model.Music
import com.velbeno.gifshow.rxbus.event.AddLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RemoveLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.meida.notification.PlayerService
import com.velbeno.meida.plugins.AudioFocusHelper
import com.velbeno.meida.plugins.ListenerRegistry
import com.velbeno.meida.plugins.PlayModeStore
import com.velbeno.meida.plugins.PlaybackStatsReporter
import com.velbeno.meida.plugins.PlayerServiceConnector
import com.velbeno.ringtone.download.RingtoneDownloadManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.ringtone.RingtoneLikeManager
import com.velbeno.ringtone.share.executor.ShareExecutor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions

object PlayerControllerImp : AbstractMusicPlayer() {
    override var state = ListPlayerState.IDLE

    override var extra = Bundle()

    /**
     * Backs addListener and removeListener, and addListener keeps each listener in it at most
     * once.
     */
    private val mPlayListeners = ListenerRegistry()

    private val mPlayModeSaver = PlayModeStore()
    private val mPlayerServiceHelper = PlayerServiceConnector()
    private val mPlayerInfoLogger = PlaybackStatsReporter()
    private val mPlayAudioFocusManager = AudioFocusHelper()

    /**
     * Runs on first access to this object. No subscription returned below is stored, so nothing in
     * this object ever disposes them.
     */
    init {
        with(mPlayModeSaver) {
            // Applies the mode read from PlayModeStore.playMode, converted to Long, before the
            // saver starts listening for track changes.
            PlayerControllerImp.setPlayMode(this.playMode.toLong())

            PlayerControllerImp.registerCurrentChanged()
                    .subscribe(PlayModeStore.PlayModeSaver(this, PlayerControllerImp))
        }

        with(mPlayerServiceHelper) {
            // Assigned before bindService2 runs, so any use of the controller during binding sees
            // this object.
            playerController = PlayerControllerImp
            bindService2()

            // Track and playing-state changes are forwarded to the connector through
            // subscribeOrLog, unlike the plain subscribe used for the mode saver.
            PlayerControllerImp.registerCurrentChanged()
                    .subscribeOrLog(PlayerServiceConnector.TrackChangeForwarder(this))
            PlayerControllerImp.registerPlayingChanged()
                    .subscribeOrLog(PlayerServiceConnector.PlaybackStateForwarder(this))
            // Like, unlike and ringtone-operation events each get their own NotificationRefresher
            // instance on the same connector.
            EventBus.observe(AddLikeRingtoneFeedEvent::class.java)
                    .subscribeOrLog(PlayerServiceConnector.NotificationRefresher(this))
            EventBus.observe(RemoveLikeRingtoneFeedEvent::class.java)
                    .subscribeOrLog(PlayerServiceConnector.NotificationRefresher(this))
            EventBus.observe(RingtoneOpEvent::class.java)
                    .subscribeOrLog(PlayerServiceConnector.NotificationRefresher(this))
        }

        with(mPlayerInfoLogger) {
            playerController = PlayerControllerImp
            // Seeded with the present track and playing flag, so the reporter has a starting value
            // before the first change arrives.
            currentTrack = PlayerControllerImp.current
            playing = PlayerControllerImp.isPlaying()

            // Both reporter streams switch to the main thread before their consumers run, unlike
            // the connector subscriptions above.
            PlayerControllerImp.registerPlayingChanged().observeOn(AndroidSchedulers.mainThread())
                    .subscribeOrLog(PlaybackStatsReporter.PlayingStateConsumer(this))
            PlayerControllerImp.registerCurrentChanged().observeOn(AndroidSchedulers.mainThread())
                    .subscribeOrLog(PlaybackStatsReporter.TrackChangeConsumer(this))
        }

        with(mPlayAudioFocusManager) {
            // Audio focus follows PlayingChanged events posted on EventBus rather than
            // registerPlayingChanged.
            EventBus.observe(MusicPlayer.PlayingChanged::class.java).subscribeOrLog(
                    AudioFocusHelper.FocusChangeConsumer(this)
            )
        }
    }

    /**
     * openMusic casts mPlayer to SMusicPlayer, so this must keep returning an SMusicPlayer or that
     * cast fails.
     */
    override fun createPlayer(): SMusicPlayer {
        return SMusicPlayer(getAppContext())
    }

    /**
     * Returns the app's own Application type, fully qualified because the android.app.Application
     * import has the same simple name.
     */
    override fun getAppContext(): Application {
        return com.velbeno.ringtone.Application.getAppContext()
    }

    /**
     * Add play listener
     *
     * @param listener A [ListenerRegistry.Listener]
     */
    fun addListener(listener: ListenerRegistry.Listener) {
        // The contains check makes adding a listener that is already registered do nothing.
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
        // Only delegates to AudioFocusHelper.requestFocus, and no result is passed back to the
        // caller.
        mPlayAudioFocusManager.requestFocus()
    }

    /**
     * Hands the Music model to SMusicPlayer.playMusic on the player that createPlayer built.
     */
    override fun openMusic(model: Music) {
        (mPlayer as SMusicPlayer).playMusic(model)
    }

    /**
     * 暂停播放并移除通知
     */
    fun pauseAndRemoveNotification() {
        with(mPlayerServiceHelper) {
            // Pauses first, then removes the notification only if a service binder is present;
            // with no binder, playback still pauses.
            this@PlayerControllerImp.pause()
            this.serviceBinder?.let {
                PlayerService.getHelper(it.playerService).removeNotification()
            }
        }
    }

    /**
     * A null id is ignored, and otherwise the like goes to RingtoneLikeManager's shared instance.
     */
    fun doLike(id: String?) {
        id?.let {
            RingtoneLikeManager.instance.likeById(id)
        }
    }

    /**
     * A null id is ignored, and otherwise the unlike goes to RingtoneLikeManager's shared
     * instance.
     */
    fun doDislike(id: String?) {
        id?.let {
            RingtoneLikeManager.instance.unlikeById(id)
        }
    }

    /**
     * 在播放列表中按铃声 id 查找并下载
     */
    fun doDownload(id: String?) {
        // Any exception here, including a failed activity cast, is printed and reported with a toast.
        try {
            // Takes the first playlist entry whose realItem is a RingtoneFeed with this id. If
            // none matches, the call ends with no download and no toast.
            MusicListPlayer.getInstance().getPlaylist().let { list ->
                (list.find { it.realItem is RingtoneFeed && id == (it.realItem as RingtoneFeed).id }
                        )?.realItem?.let { item ->
                            if (item is RingtoneFeed) {
                                // With no current activity tracked, it downloads directly;
                                // otherwise the ShareExecutor download action needs that activity
                                // as a FragmentActivity.
                                if (com.velbeno.ringtone.Application.getAppContext().activityStackMonitor.currentActivity == null) {
                                    _doDownload(item)
                                    // Shown as soon as the download is subscribed, before it
                                    // finishes; DownloadSuccessHandler or DownloadErrorToaster
                                    // later shows the outcome.
                                    Toast.makeText(com.velbeno.ringtone.Application.getAppContext(), "正在下载～", Toast.LENGTH_SHORT).show()
                                } else {
                                    // Passes the download string resource id to
                                    // ShareExecutor.handleAction for this feed.
                                    ShareExecutor(com.velbeno.ringtone.Application.getAppContext().activityStackMonitor.currentActivity as FragmentActivity, item).handleAction(R.string.download)
                                }
                            }
                        }
            }
        }catch (e:Exception){
            e.printStackTrace()
            Toast.makeText(com.velbeno.ringtone.Application.getAppContext(), "下载失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Starts the download and moves its results to the main thread, where both result toasts run.
     * Emitted items are ignored, and errors or completion go to DownloadErrorToaster or
     * DownloadSuccessHandler.
     */
    private fun _doDownload(item: RingtoneFeed) {
        RingtoneDownloadManager.getInstance().download(item).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), DownloadErrorToaster,
                        DownloadSuccessHandler(item))
                .checkDisposed()
    }
}
