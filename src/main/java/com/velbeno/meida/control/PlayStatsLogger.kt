/*
 * Measures how long each track plays and reports it. attach must run first. It takes the
 * controller's current track and playing flag, then subscribes on the main thread to the
 * playing-changed and current-changed streams. A session starts when playback begins or the track
 * changes, and ends when playback stops or the track changes. endSession works out the elapsed
 * time, and logPlayback sends it to the event log and the feed upload.
 */
package com.velbeno.meida.control

import com.kwai.app.component.music.BaseMusicPlayer
import com.kwai.common.rx.utils.RxRequests
import com.kwai.log.biz.bugly.BuglyReporter
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.kanas.Utf8Sanitizer
import com.kwai.app.liblocker.log.LockerLogger
import com.lorrenia.commonmodel.model.Music
import com.velbeno.meida.util.getLogId
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.log.ActivityTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import org.json.JSONArray
import org.json.JSONObject

class PlayStatsLogger {
  private var playStartTime: Long? = null
  private var currentMusic: Music? = null
  private var playing = false
  private lateinit var playerController: BaseMusicPlayer

  fun attach(controller: BaseMusicPlayer) {
    this.playerController = controller
    currentMusic = playerController.getCurrent()
    playing = playerController.isLoadingOrPlaying()

    RxRequests.subscribe(playerController.registerPlayingChanged().observeOn(AndroidSchedulers.mainThread()),
            Consumer {
              // Acts only on real transitions, so repeated events with the same state leave the
              // timing alone.
              if (playing != playerController.isLoadingOrPlaying()) {
                playing = playerController.isLoadingOrPlaying()
                if (playing) startSession() else endSession()
              }
            })


    RxRequests.subscribe(
            playerController.registerCurrentChanged().observeOn(AndroidSchedulers.mainThread()),
            Consumer {
              // Compares ids, so a new object for the same track keeps the session going unless
              // getShouldRestart is true.
              if (currentMusic?.id != playerController.getCurrent()?.id || it.getShouldRestart() == true) {
                if (currentMusic != null) endSession()
                currentMusic = playerController.getCurrent()
                startSession()
              }
            })
  }


  private fun startSession() {
    if (currentMusic != null) {
      // A track switched to while paused gets no start time. Its session is timed only once the
      // playing-changed handler calls startSession.
      playStartTime = if (playing) {
        System.currentTimeMillis()
      } else {
        null
      }
      LockerLogger.log("session start")
    }
  }


  private fun endSession() {
    currentMusic?.let { music ->
      playStartTime?.let { start ->
        val duration = System.currentTimeMillis() - start
        LockerLogger.log("session end:$duration")
        logPlayback(music, duration)
      }
      // Reset even when there was no start time, so a duration is reported at most once.
      playStartTime = null
    }
  }


  private fun logPlayback(music: Music, duration: Long) {
    val logInfo = playerController.getExtra()
    val realMediaId = getLogId(music)
    // A missing log id is recorded as -1.
    logInfo.putLong("music_id", realMediaId ?: -1)
    logInfo.putString("music_name", Utf8Sanitizer.toSafeUtf8(music.name))
    logInfo.putLong("music_duration", duration)
    logInfo.putLong("music_file_duration", music.duration)
    logInfo.putInt("is_local", if (music.isLocal) 1 else 0)

    logInfo.putInt("is_background", if (ActivityTracker.instance.isLockerShowing()) 1 else 0)
    LockerLogger.log(logInfo.toString())
    // A zero or negative duration is reported as an error and is neither logged nor uploaded.
    if (duration <= 0) {
      BuglyReporter.report(java.lang.Exception("logInfoError: $logInfo"))
      return
    }
    BizLogProxy.logEventWithParams("MUSIC_PLAY_INFO", logInfo)
    reportPlayDuration(getLogId(music).toString(), duration)
  }

  private fun reportFeed(logInfo: String) {
    val apiService = ApiServiceManager.getApiService()
    apiService.uploadQuickLog("feed", "ringtone", System.currentTimeMillis(), logInfo)
      .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
  }

  private fun reportPlayDuration(feedId: String, duration: Long) {

    // For id 42 and 5000 ms, this builds [{"id":"42","play":[5000]}].
    val feedArray = JSONArray()
    val jo = JSONObject()
    jo.put("id", feedId)
    jo.put("play", JSONArray(arrayListOf(duration)))
    feedArray.put(jo)
    val feedInfo = feedArray.toString()
    reportFeed(feedInfo)
  }

}
