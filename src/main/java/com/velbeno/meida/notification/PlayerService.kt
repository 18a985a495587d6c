/*
 * Runs the media service that owns the MediaSessionCompat and the playback notification. onCreate
 * builds the session, sets a paused initial state and routes media-button and transport callbacks
 * to PlayerControllerImp. PlayerBinder, returned from onBind, is how in-process code pushes track
 * and play-state changes into the session and notification. The session is null if creation fails,
 * and every later session call is null-safe, so only the notification keeps working then. Browsing
 * is limited to this app's own package and offers no children.
 */
package com.velbeno.meida.notification

import android.content.Intent
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaBrowserServiceCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import com.kwai.app.component.music.playback.playNext
import com.kwai.app.component.music.playback.playPrevious
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.commonmodel.model.Music
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.ringtone.R
import java.util.Arrays

class PlayerService : MediaBrowserServiceCompat() {
    /**
     * Null until onCreate succeeds, and stays null if constructing the session throws.
     */
    private var session: MediaSessionCompat? = null

    /**
     * Created on first use; onDestroy also touches it, so it is built there if nothing else used
     * it first.
     */
    private val mNotificationHelper: PlayNotificationHelper by lazy {
        PlayNotificationHelper(this)
    }

    override fun onCreate() {
        super.onCreate()
        val context = this@PlayerService
        try {
            session = MediaSessionCompat(context, context.packageName)
        } catch (e: Throwable) {
            // The failure is reported with this package name and the packages for the calling uid,
            // then onCreate continues without a session.
            CrashReport.postCatchedException(
                IllegalArgumentException(
                    "sContext packageName is ${context.packageName} " +
                            "and get package by uid return ${packageManager.getPackagesForUid(Binder.getCallingUid())?.run { Arrays.toString(this) }}"
                )
            )
        }

        session?.run {
            setPlaybackToLocal(AudioManager.STREAM_MUSIC)
            // Starts paused at position 0 with normal speed until the first updatePlaybackState
            // call.
            setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setActions(
                        PlaybackStateCompat.ACTION_PLAY or
                                PlaybackStateCompat.ACTION_PAUSE or
                                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                                PlaybackStateCompat.ACTION_STOP or
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                                PlaybackStateCompat.ACTION_FAST_FORWARD
                    ).setState(
                        PlaybackStateCompat.STATE_PAUSED,
                        0,
                        1f,
                        SystemClock.elapsedRealtime()
                    )
                    .build())
            // These flags let the session receive media buttons and transport controls, which
            // arrive in the callback below.
            setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                        or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
            )
            setCallback(
                object : MediaSessionCompat.Callback() {
                    override fun onPlay() {
                        PlayerControllerImp.start()
                    }

                    override fun onPause() {
                        PlayerControllerImp.pause()
                    }

                    override fun onSkipToNext() {
                        PlayerControllerImp.playNext()
                    }

                    override fun onSkipToPrevious() {
                        PlayerControllerImp.playPrevious()
                    }
                }
            )
            setSessionActive(true)
            // Inside run, sessionToken is the session's token; assigning it to the service lets
            // MediaBrowser clients connect to this session.
            this@PlayerService.sessionToken = sessionToken
        }
    }


    override fun onDestroy() {
        session?.release()
        mNotificationHelper.stopNotification()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        // Returns a new binder for each bind; its methods act on this service's session and
        // notification helper.
        return PlayerBinder()
    }

    inner class PlayerBinder : Binder() {
        val playerService: PlayerService
            get() = this@PlayerService

        fun updateTrack(track: Music?) {
            // The notification update sits outside the try, so only errors from the session calls
            // are caught.
            mNotificationHelper.showNotification(track)
            try {
                // A null track deactivates the session; a non-null track activates it and
                // publishes its metadata.
                if (track == null) {
                    this@PlayerService.setSessionActive(false)
                } else {
                    this@PlayerService.setSessionActive(true)
                    session?.run {
                        setMetadata(buildMetadata(track))
                    }
                }
            } catch (e: Exception) {
            }
        }

        fun updatePlaybackState(playing: Boolean) {
            mNotificationHelper.refreshNotification(playing)
            // Playing activates the session, but pausing never deactivates it; in this class only
            // updateTrack(null) does.
            if (playing) {
                this@PlayerService.setSessionActive(true)
            }
            // Uses the same action mask as onCreate; position is always reported as 0, so
            // controllers see state changes but no progress.
            val playbackState = PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_PLAY_PAUSE or
                            PlaybackStateCompat.ACTION_STOP or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                            PlaybackStateCompat.ACTION_FAST_FORWARD
                ).setState(
                    if (playing) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED,
                    0,
                    1f,
                    SystemClock.elapsedRealtime()
                )
                .build()
            session?.setPlaybackState(playbackState)
        }

        fun showNotification() {
            mNotificationHelper.refreshNotification()
        }

        fun hideNotification() {
            mNotificationHelper.refreshCurrentNotification()
        }

        fun stopNotification() {
            mNotificationHelper.stopNotification()
        }
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // No browsable children: the result is sent as null for every parent id.
        result.sendResult(null)
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? {
        // Only this app's package gets a root titled with the app name; returning null refuses
        // every other client.
        return if (TextUtils.equals(clientPackageName, packageName)) {
            BrowserRoot(getString(R.string.rt_app_name), null)
        } else {
            // No external acces allowed.
            null

        }
    }

    private fun buildMetadata(track: Music): MediaMetadataCompat {
        return MediaMetadataCompat.Builder().apply {
            with(track) {
                putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                // A missing artist is stored as an empty string; the duration comes from the
                // player's current duration, not from the track.
                putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist.orEmpty())
                putLong(MediaMetadataCompat.METADATA_KEY_DURATION, PlayerControllerImp.getCurrentDuration())
            }
        }.build()
    }

    companion object {
        /**
         * Lets Java code reach a service's notification helper through a static call.
         */
        @JvmStatic
        fun getHelper(service: PlayerService): PlayNotificationHelper = service.mNotificationHelper
    }

    fun setSessionActive(active: Boolean) {
        // Session activation changes only on Lollipop and later; below that the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            session?.isActive = active
        }
    }
}
