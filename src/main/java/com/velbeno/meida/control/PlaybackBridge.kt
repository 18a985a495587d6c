/*
 * Keeps the player service's session and notification in step with a BaseMusicPlayer.
 * observeController stores the player and starts a bind to PlayerService. It then subscribes to
 * the player's track and playing streams, and to like, unlike and download events on the app's
 * event bus. Each handler pushes its change through ensureService, which returns the bound binder
 * or starts a new bind. Changes that arrive before the bind completes find a null service and are
 * not delivered. onServiceConnected then replays the current track and playing state, so the
 * service catches up once the binder arrives.
 */
package com.velbeno.meida.control

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.kwai.app.component.music.BaseMusicPlayer
import com.kwai.app.component.music.ListPlayerState
import com.kwai.app.liblocker.report.LibLockerReporter
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.common.rx.utils.track
import com.velbeno.gifshow.rxbus.event.AddLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RemoveLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.meida.notification.PlayerService
import io.reactivex.functions.Consumer

class PlaybackBridge {

    /**
     * Set only in onServiceConnected and null until the first bind completes; every push to the
     * service goes through this field.
     */
    private var service: PlayerService.LocalBinder? = null

    /**
     * True while bindService has accepted a request whose onServiceConnected has not run yet; it
     * stops a burst of events from starting duplicate binds.
     */
    private var binding = false

    /**
     * Player whose current track and playing state are replayed to the service on connect; set by
     * observeController.
     */
    private var controller: BaseMusicPlayer? = null

    /**
     * Connecting before subscribing means the bind is usually already pending when the first
     * change arrives, so those changes don't start a second bind.
     */
    fun observeController(controller: BaseMusicPlayer) {
        this.controller = controller
        connectService()
        controller.registerCurrentChanged().subscribe(Consumer {
            ensureService()?.setCurrentTrack(controller.current)
        }, ConnectErrorLogger).track()
        controller.registerPlayingChanged().subscribe(Consumer {
            // Loading counts as playing, so the service is told it is playing while a track
            // buffers.
            ensureService()?.setPlaying(it.state2 == ListPlayerState.LOADING || it.state2 == ListPlayerState.PLAYING)
        }, ControllerErrorLogger).track()

        // Events carry the feed id as a string, so the current track's numeric id is converted
        // before comparing; for example id 42 matches only the event string "42". Events for other
        // tracks are ignored.
        RxRequests.subscribe(RxEventBus.observe(AddLikeRingtoneFeedEvent::class.java),
                Consumer {
                    it.feedId?.let { feedId ->
                        if (feedId == controller.current?.feedId.toString()) {
                            // The notification is redrawn only after the flag is set and update()
                            // has run on the current track.
                            controller.current?.liked = true
                            controller.current?.update()
                            ensureService()?.showNotification()
                        }
                    }
                })

        // Mirror of the like handler: it clears the liked flag when the unliked feed is the one
        // now playing.
        RxRequests.subscribe(RxEventBus.observe(RemoveLikeRingtoneFeedEvent::class.java),
                Consumer {
                    it.feedId?.let { feedId ->
                        if (feedId == controller.current?.feedId.toString()) {
                            controller.current?.liked = false
                            controller.current?.update()
                            ensureService()?.showNotification()
                        }
                    }
                })

        RxRequests.subscribe(RxEventBus.observe(RingtoneOpEvent::class.java),
                Consumer {
                    it.feed?.let { feed ->
                        if (feed.id == controller.current?.feedId.toString()) {
                            // Only download completion and file deletion change the downloaded
                            // flag; any other op on the current feed is ignored.
                            if (it.op == RingtoneOp.DOWNLOAD_COMPLETE) {
                                controller.current?.downloaded = true
                                controller.current?.update()
                                ensureService()?.showNotification()
                            }
                            if (it.op == RingtoneOp.DOWNLOAD_FILE_DELETE) {
                                controller.current?.downloaded = false
                                controller.current?.update()
                                ensureService()?.showNotification()
                            }
                        }
                    }
                })
    }

    private fun connectService() {
        // Logged on every call, including calls that return without binding.
        Log.i(javaClass.simpleName, "connecting to play service")
        // Binds only while no binder is held or pending. A bind that throws is reported and
        // swallowed, leaving service null, so the next ensureService tries again.
        if (service == null && !binding) {
            try {
                val intent = Intent(PlayerControllerImp.appContext, PlayerService::class.java)
                // bindService returns true when the bind request was accepted; false leaves
                // binding clear, so a later call can retry.
                binding = PlayerControllerImp.appContext.bindService(intent, object : ServiceConnection {
                    override fun onServiceDisconnected(name: ComponentName?) {
                    }

                    // Replays the current track and playing state, since changes that came while
                    // the bind was pending found a null service and were not delivered.
                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        binding = false
                        (service as? PlayerService.LocalBinder)
                                .also {
                                    this@PlaybackBridge.service = it
                                }
                                ?.setCurrentTrack(controller?.current)
                        // Reads the field rather than the callback's parameter, because the
                        // parameter named service shadows the field inside this callback.
                        this@PlaybackBridge.service
                                ?.setPlaying(controller?.isLoadingOrPlaying() ?: false)
                    }
                }, Context.BIND_AUTO_CREATE)
            } catch (e: Exception) {
                // Reports the failure and leaves both service null and binding false.
                LibLockerReporter.report(e)
            }
        }
    }

    /**
     * Does not bind: if the service is not connected yet, only the player is paused and the
     * notification is left alone.
     */
    fun pausePlayback() {
        PlayerControllerImp.pause()
        service?.stopNotification()
    }

    /**
     * Returns null until onServiceConnected has run. A null result starts a bind attempt only when
     * no bind is already pending.
     */
    private fun ensureService(): PlayerService.LocalBinder? {
        if (service == null) {
            connectService()
        }
        return service
    }

    /**
     * Passed as the error consumer, so a failing stream ends in this handler rather than in
     * RxJava's missing-error-handler path.
     */
    private object ConnectErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(t: Throwable) {
            t.toString()
        }
    }

    /**
     * Same handling for the playing-state stream.
     */
    private object ControllerErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(t: Throwable) {
            t.toString()
        }
    }
}
