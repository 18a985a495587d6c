/*
 * Measures how long each song actually plays and reports that time as a "MUSIC_PLAY_INFO" log
 * event. Two consumers share one tracker: a song change closes the previous song's interval and
 * opens one for the new song, while play and pause events open and close intervals. startTime is
 * set only while a song is playing, and each report clears it.
 */
package com.velbeno.meida.plugins

import android.os.Bundle
import com.kwai.app.component.music.BaseMusicPlayer
import com.kwai.app.liblocker.trace.StackProbe
import com.kwai.bizlog.BizLogFacade
import com.lorrenia.commonmodel.model.MusicModel
import com.velbeno.bugly.Bugly
import com.velbeno.ringtone.tracking.ActivityTracker
import io.reactivex.functions.Consumer

class PlayTimeTracker {
    var song: MusicModel? = null
    var playing = false
    private var startTime: Long? = null
    class SongChangeConsumer(private val tracker: PlayTimeTracker) : Consumer<Any> {
        override fun accept(t: Any) {
            t as BaseMusicPlayer.PlayListChangedEvent
            // A different song id, including null versus non-null, or a forced restart starts a
            // fresh interval, so replaying the same song counts again.
            if (tracker.song?.id != t.current?.id || t.shouldRestart == true) {
                if (tracker.song != null) {
                    tracker.stopAndReport()
                }
                tracker.song = t.current
                tracker.start()
            }
        }
    }

    class PlaybackStateConsumer(private val tracker: PlayTimeTracker) : Consumer<Any> {
        override fun accept(t: Any) {
            t as BaseMusicPlayer.PlayingChangedEvent
            // Only real transitions are handled, so repeated events cannot reset a running
            // interval.
            if (tracker.playing != t.isPlaying) {
                tracker.playing = t.isPlaying
                if (tracker.playing) {
                    tracker.start()
                } else {
                    tracker.stopAndReport()
                }
            }
        }
    }

    private fun start() {
        song ?: return
        // While paused no interval is open; the next switch to playing opens it.
        startTime = if (playing) System.currentTimeMillis() else null
        StackProbe.trace()
    }

    private fun stopAndReport() {
        val song: MusicModel = song ?: return
        // With no open interval, for example when paused or already reported, nothing is sent.
        val start = startTime ?: return

        val now = System.currentTimeMillis()

        val passedTime = now - start
        StackProbe.trace()

        val logInfo = Bundle().apply {
            // Local songs are reported with their local id, others with the remote one
            putLong("music_id", (if (song.isLocal) song.localId else song.remoteId) ?: -1)
            putString("music_name", song.name)
            putLong("music_duration", passedTime)
            putInt("is_local", if (song.isLocal) 1 else 0)
            putInt("is_background", if (ActivityTracker.isLocked) 1 else 0)
        }

        logInfo.toString()

        StackProbe.trace()
        // Zero or negative elapsed time, as when the clock goes backwards, is sent as a caught
        // exception instead of being logged.
        if (passedTime > 0) {
            BizLogFacade.dispatchActionWithBundle("MUSIC_PLAY_INFO", logInfo)
        } else {
            Bugly.postCatchedException(Exception("logInfoError: $logInfo"))
        }
        // Clearing here keeps a later stop from reporting the same interval twice.
        startTime = null
    }

}
