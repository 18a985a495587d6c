/*
 * Plays a looping video file from the wallpaper directory as a live wallpaper. On creation the
 * service registers a receiver for the RESET_MEDIA_PLAYER action, which makes the most recently
 * created engine load the file again. Each engine creates a MediaPlayer when its surface appears
 * and releases it when the surface is destroyed. Visibility changes start or pause playback and
 * apply a volume chosen by isAudioEnabled, which subclasses override. The companion launch opens
 * the system live-wallpaper chooser with this service or its audio subclass preselected.
 */
package com.velbeno.ringtone.edit.extract

import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.service.wallpaper.WallpaperService
import android.view.Surface
import android.view.SurfaceHolder
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.app.common.ActivityCallback
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.app.common.BaseActivity
import com.velbeno.ringtone.edit.utils.StorageDirs
import java.io.File
import java.io.IOException

open class VideoLiveWallpaper : WallpaperService() {
    /**
     * Holds only the latest engine, because onCreateEngine overwrites it, so a reset broadcast
     * reaches that engine alone.
     */
    private var engine: LiveEngine? = null

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter()
        filter.addAction("RESET_MEDIA_PLAYER")
        // The receiver stays registered for the service's lifetime and is removed in onDestroy;
        // WallpaperSetter sends this action when the matching wallpaper is already active.
        registerReceiver(resetReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(resetReceiver)
    }

    private val resetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("RESET_MEDIA_PLAYER" == intent?.action) {
                engine?.resetPlayer()
            }
        }
    }

    override fun onCreateEngine(): Engine {
        engine = LiveEngine()
        return engine!!
    }

    /**
     * Volume hook: engines use 1f when this returns true and 0f when it returns false;
     * VolumeVideoLiveWallpaper returns true.
     */
    protected open fun isAudioEnabled(): Boolean {
        return false
    }

    inner class LiveEngine : Engine() {
        private var mediaPlayer: MediaPlayer? = null
        private var surface: Surface? = null

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            mediaPlayer = MediaPlayer()
            surface = holder.surface
            // The player is bound to the wallpaper surface before any data source is set, so
            // decoded frames render into the wallpaper.
            mediaPlayer?.setSurface(surface)

            try {
                // This is the same path resetPlayer reads, so replacing this file and then
                // broadcasting the reset shows the new video.
                val file = File(StorageDirs.getWallpaperDir(), "66wallpaper.mp4")
                mediaPlayer?.setDataSource(file.absolutePath)
                // Scales the video to fill the whole surface while keeping its aspect ratio,
                // cropping whatever overflows.
                mediaPlayer?.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                mediaPlayer?.setLooping(true)
                // A synchronous prepare; an IOException from setDataSource or prepare is only
                // printed, and the surface then shows no video.
                mediaPlayer?.prepare()

                mediaPlayer?.setOnPreparedListener {
                    mediaPlayer?.start()
                    val volume = if (isAudioEnabled()) 1f else 0f
                    mediaPlayer?.setVolume(volume, volume)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        fun resetPlayer() {
            // Returns early when there is no surface or it is no longer valid.
            if (surface?.isValid != true) {
                return
            }
            try {
                // reset returns the same player, still bound to the surface, to its idle state so
                // a new data source can be set.
                mediaPlayer?.reset()
                val file = File(StorageDirs.getWallpaperDir(), "66wallpaper.mp4")
                mediaPlayer?.setDataSource(file.absolutePath)
                mediaPlayer?.setLooping(true)
                mediaPlayer?.prepare()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            // After release the field is nulled, so later visibility changes or reset calls do
            // nothing through the safe calls.
            mediaPlayer?.release()
            mediaPlayer = null
        }

        override fun onVisibilityChanged(visible: Boolean) {
            // Each time the wallpaper becomes visible, playback starts and the volume is applied
            // again; when it is hidden, playback is paused.
            if (visible) {
                mediaPlayer?.start()
                val volume = if (isAudioEnabled()) 1f else 0f
                mediaPlayer?.setVolume(volume, volume)
            } else {
                mediaPlayer?.pause()
            }
        }
    }

    companion object WallpaperLauncher {
        /**
         * hasVoice selects the preselected component: VolumeVideoLiveWallpaper when true,
         * otherwise this class. If no activity handles the intent, the method only logs a failure
         * event.
         */
        fun launch(activity: BaseActivity, requestCode: Int, callback: ActivityCallback, hasVoice: Boolean) {
            try {
                val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                if (hasVoice) {
                    intent.putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        ComponentName(activity, VolumeVideoLiveWallpaper::class.java)
                    )
                } else {
                    intent.putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        ComponentName(activity, VideoLiveWallpaper::class.java)
                    )
                }
                // Adds an extra under this key to the chooser intent.
                intent.putExtra("SET_LOCKSCREEN_WALLPAPER", true)
                ActivityLauncher.launch(activity, intent, requestCode, callback)
            } catch (e: ActivityNotFoundException) {
                BizLogProxy.logEvent("CLICK_SET_WALLPAPER_FAILED")
            }
        }
    }
}
