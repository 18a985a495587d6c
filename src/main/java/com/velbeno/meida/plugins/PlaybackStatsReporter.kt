/*
 * Measures how long each track actually plays and reports the span. PlayingStateConsumer and
 * TrackChangeConsumer keep playing and currentTrack in step with player events. onPlaybackStarted
 * stamps a start time only while playing. reportPlayback turns the elapsed time into a BizLog
 * event and a quick-log upload, then clears the start time so each span is sent once.
 * playerController is lateinit and must be assigned before the first report.
 */
package com.velbeno.meida.plugins

import com.kwai.app.component.music.MusicPlayer
import com.kwai.bizlog.BizLog
import com.kwai.app.liblocker.util.LibLockerHooks
import com.lorrenia.commonmodel.model.Music
import com.velbeno.bugly.Bugly
import com.velbeno.meida.util.getTrackKey
import com.velbeno.ringtone.analytics.ActivityTracker
import com.velbeno.ringtone.api.ApiServices
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import org.json.JSONArray
import org.json.JSONObject

/**
 * 播放信息统计器
 *
 * 用于监听更新当前的音乐播放开始和结束时间，并在播放结束时上报播放信息
 */
class PlaybackStatsReporter {

  // cached states
  var playing = false
  /**
   * Tracks the track whose span is being timed; null means nothing is timed.
   */
  var currentTrack: Music? = null

  // playback information
  private var playStartTime: Long? = null

  lateinit var playerController: MusicPlayer

  fun onPlaybackStarted() {
    if (currentTrack != null) {
      // A track change while paused leaves the start time null, so the next reportPlayback sends
      // nothing for that track.
      playStartTime = if (playing) System.currentTimeMillis() else null  // 记录当前时间为开始时间
      LibLockerHooks.verifyFirst()
    }
  }

  /**
   * A report goes out only when both a track and a start time exist. The start time is cleared
   * whenever a track exists, even if nothing was sent.
   */
  fun reportPlayback() {
    currentTrack?.let { track ->
      playStartTime?.let { startTime ->
        val playTime = System.currentTimeMillis() - startTime

        // 上报音乐播放信息
        LibLockerHooks.verifyFirst()
        val info = playerController.extra
        // -1 is used when the track has no key.
        info.putLong("music_id", track.getTrackKey() ?: -1L)
        info.putString("music_name", track.title)
        info.putLong("music_duration", playTime)
        info.putLong("music_file_duration", track.duration)
        // A track with no onlineId counts as local.
        info.putInt("is_local", if (track.onlineId == null) 1 else 0)
        info.putInt("is_background", if (ActivityTracker.isLockerShowing()) 1 else 0)

        LibLockerHooks.verifyFirst()

        // A zero or negative duration, for example when the clock moves back between start and
        // stop, goes to Bugly as an exception instead of being logged.
        if (playTime <= 0L) {   // 无法上报无效数据
          Bugly.postCatchedException(Exception("logInfoError: $info"))
        } else {
          // 上报音乐事件
          BizLog.logEventWithParams(
            "MUSIC_PLAY_INFO",
            info
          )

          // 上报音乐播放
          val musicId = "${track.getTrackKey()}"
          // The payload looks like [{"id":"42","play":[5300]}] for track key 42 played for 5300
          // ms.
          val dataArr = JSONArray().apply {
            put(JSONObject().apply {
              put("id", musicId)
              put("play", JSONArray(listOf(playTime)))
            })
          }.toString()
          // Both the result and any error of the upload are ignored.
          ApiServices.getApiService()
              .uploadQuickLog("feed",
                  "ringtone",
                  System.currentTimeMillis(),
                  dataArr)
              .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())  // 上报
        }
      }

      // 标记停止
      playStartTime = null
    }
  }

  /**
   * @param reporter : PlaybackStatsReporter
   * 播放状态变化
   */
  class PlayingStateConsumer<T>(private val reporter: PlaybackStatsReporter) : Consumer<T> {
    @Throws(Exception::class)
    override fun accept(t: T) {
      t as MusicPlayer.PlayingChanged

      // Repeated events with an unchanged state are ignored, so a span is neither restarted nor
      // reported twice.
      if (reporter.playing != t.isPlaying) {
        reporter.playing = t.isPlaying

        // 开始播放时记录，停止时上报
        if (reporter.playing)
          reporter.onPlaybackStarted()
        else
          reporter.reportPlayback()
      }
    }
  }

  /**
   * @param reporter : PlaybackStatsReporter
   * 播放中音乐更新
   */
  class TrackChangeConsumer<T>(private val reporter: PlaybackStatsReporter) : Consumer<T> {
    @Throws(Exception::class)
    override fun accept(t: T) {
      // If track A has played since t=1000 and B arrives at t=6000, 5000 ms is reported for A and
      // B's timing starts at 6000. shouldRestart closes and restarts the span even when the id is
      // unchanged.
      t as MusicPlayer.PlayListChanged

      // 判断当前曲目是否变换或需要重新开始
      if (reporter.currentTrack?.id != t.current?.id || t.shouldRestart == true) {
        // 上报当前曲目
        if (reporter.currentTrack != null)
          reporter.reportPlayback()

        // 更新当前曲目
        reporter.currentTrack = t.current

        // 记录播放
        reporter.onPlaybackStarted()
      }
    }
  }
}
