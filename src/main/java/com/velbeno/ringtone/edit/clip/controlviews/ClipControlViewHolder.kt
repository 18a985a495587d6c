/*
 * Drives the play, set-start and set-end controls of a clip editor. It keeps an audio trimmer, a
 * time label and the view model's shared audio player in step with the view model's clip range.
 * bindViewModel wires the click handlers and registers this holder as a listener on the player:
 * start, pause, error, progress and completion. It also hooks the owner lifecycle, attaches a
 * TrimRangeListener, then starts playback and seeks to clipStart. Progress past clipEnd and
 * completion both call restartPlayback, so playback loops inside the clip. viewModel.position
 * holds where playback last began, and the loop check reads it.
 */
package com.velbeno.ringtone.edit.clip.controlviews

import android.annotation.SuppressLint
import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.kwai.app.toast.ToastUtils
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.DesignStateImageView
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.clip.widget.trimmer.audio.AudioTrimmer
import com.velbeno.rx.MediaPlayerWrapper
import com.velbeno.utility.StringUtils

/**
 * Implements the player's start and pause listeners only to switch the play button icon, so the
 * icon follows the player whoever started or paused it.
 */
class ClipControlViewHolder(view: View) :
ViewControlView<ClipControlViewModel, View>(view),
    MediaPlayerWrapper.PauseListener, MediaPlayerWrapper.StartListener {
      override fun onStarted(player: MediaPlayer?) {
          updatePlayIcon(true)
      }

      override fun onPaused(player: MediaPlayer?) {
          updatePlayIcon(false)
      }

      /**
       * Public because TrimRangeListener reads its currentPosition while the user drags.
       */
      val audioTrimmer: AudioTrimmer = findView(R.id.audioTrimmerView) as AudioTrimmer

      private val playActionView: View = findView(R.id.playActionView)
      private val playActionImageView: DesignStateImageView = findView(R.id.playActionImageView) as DesignStateImageView
      private val setStartActionView: View = findView(R.id.setStartActionView)
      private val setEndActionView: View = findView(R.id.setEndActionView)
      /**
       * Public so TrimRangeListener can refresh the label during and after a drag.
       */
      val timeTextView: TextView = findView(R.id.timeUpdateView) as TextView

      private val startTime = SystemClock.elapsedRealtime()

      /**
       * Kept so unbind can remove exactly the observer this bind added.
       */
      private var lifecycleObserver: GenericLifecycleObserver? = null

      @SuppressLint("RxJavaEmptyErrorConsumer")
      override fun bindViewModel(vm: ClipControlViewModel) {
          playActionView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF, 1000)
          // Asks the player whether it is playing, then toggles. Before starting, the trimmer
          // position is stored as viewModel.position so the loop check in onProgress knows where
          // this run began.
          playActionView.setOnClickListener {
              viewModel?.run {
                  this.audioPlayer.isPlaying?.subscribe { playing ->
                      if (playing) {
                          // Bound to the owner's lifecycle so the subscription is disposed with
                          // it.
                          viewModel?.audioPlayer?.pause()?.compose(
                                  ownerRxLifecycleProvider.bindToLifecycle<MediaPlayerWrapper>()
                          )?.subscribe()
                      } else {
                          viewModel?.position = audioTrimmer.currentPosition
                          viewModel?.audioPlayer?.start()?.compose(
                                  ownerRxLifecycleProvider.bindToLifecycle<MediaPlayerWrapper>()
                          )?.subscribe()

                      }
                  }
              }
          }
          // Registered under this holder as key, which is what unbind passes to removeListener.
          viewModel!!.audioPlayer.pauseListeners.add(this, this)
          viewModel!!.audioPlayer.startListeners.add(this, this)

          setStartActionView.setOnClickListener {
              BizLogProxy.logEvent("SET_START")
              viewModel?.run {
                  val startTime = audioTrimmer.currentPosition
                  // A start is accepted only when strictly before clipEnd. With clipEnd 30, a
                  // trimmer position of 30 is rejected with a toast.
                  if (startTime < this.clipEnd) {
                      setClipStart(audioTrimmer.currentPosition)
                  } else {
                      ToastUtils.show(R.string.error_start_beyound_end)
                  }
              }
          }
          setEndActionView.setOnClickListener {
              BizLogProxy.logEvent("SET_END")
              viewModel?.run {
                  val endTime = audioTrimmer.currentPosition
                  // Mirrors the start check: the end must be strictly after clipStart, so equal
                  // values are rejected.
                  if (endTime > this.clipStart) {
                      viewModel!!.setClipEnd(audioTrimmer.currentPosition)
                  } else {
                      ToastUtils.show(R.string.error_end_beyound_start)
                  }
              }
          }

          val observer = object : GenericLifecycleObserver {
              override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                  // Pauses playback when the owner pauses and stops it on destroy. Events are
                  // ignored once the view model is gone.
                  if (viewModel != null) {
                      when (event) {
                          Lifecycle.Event.ON_PAUSE -> {
                              viewModel!!.audioPlayer.pause().subscribe()
                          }

                          Lifecycle.Event.ON_DESTROY -> {
                              viewModel!!.audioPlayer.stop().subscribe()
                          }
                          else -> {}
                      }
                  }
              }
          }
          lifecycleObserver = observer
          lifecycleOwner.lifecycle.addObserver(observer)

          viewModel!!.audioPlayer.errorListeners.add(this, MediaPlayer.OnErrorListener { mp, what, extra ->
              rootView.post { ToastUtils.show(R.string.fail_to_play_video) }
              // Returns false, leaving the error unhandled.
              false
          })

          viewModel!!.audioPlayer.progressListeners.add(this, object : MediaPlayerWrapper.ProgressListener {
              override fun onProgress(player: MediaPlayer, position: Long, duration: Long) {
                  val lifeState = lifecycleOwner.lifecycle.currentState
                  // Progress arriving after the owner is destroyed must not touch the views.
                  if (lifeState == Lifecycle.State.DESTROYED) {
                      return
                  }

                  if (viewModel == null) {
                      return
                  }
                  timeTextView.text = StringUtils.formatDuration(position)

                  // Loop back to the clip start once playback passes the clip end
                  viewModel?.run {
                      // Loops only when this run began before the end. With clipStart 10 and
                      // clipEnd 30, a run begun at 12 restarts at 10 once progress reaches 30. A
                      // run begun at 35 keeps playing past the end.
                      if (position >= clipEnd && this.position < clipEnd) {
                          restartPlayback()
                      }
                  }
              }
          })


          // Reaching the end of the audio also sends playback back to clipStart.
          viewModel!!.audioPlayer.completionListeners.add(this, object : MediaPlayer.OnCompletionListener {
              override fun onCompletion(mp: MediaPlayer) {
                  restartPlayback()
              }
          })

          audioTrimmer.addTrimListener(TrimRangeListener(this))

          // Initial playback: start first, then seek to clipStart, or to 0 without a view model.
          viewModel!!.audioPlayer.start().concatMap {
              it.seekTo(viewModel?.clipStart ?: 0)
          }.subscribe()
      }

      private fun updatePlayIcon(playing: Boolean) {
          if (playing) {
              playActionImageView.setDrawable(R.drawable.icon_universal_suspend_default)
          } else {
              playActionImageView.setDrawable(R.drawable.icon_universal_play_default)
          }
      }

      @SuppressLint("RxJavaEmptyErrorConsumer")
      fun restartPlayback() {
          viewModel?.run {
              this.position = this.clipStart
              viewModel!!.audioPlayer.seekTo(clipStart)
                      .concatMap(StartPlayerFunction).subscribe()
          }
      }

      /**
       * Removes the listeners by the holder key they were added under. It then removes and clears
       * the lifecycle observer so a later bind adds a fresh one.
       */
      override fun unbind() {
          viewModel?.run {
              audioPlayer.run {
                  progressListeners.removeListener(this@ClipControlViewHolder)
              }
              audioPlayer.run {
                  completionListeners.removeListener(this@ClipControlViewHolder)
              }
              audioPlayer.run {
                  errorListeners.removeListener(this@ClipControlViewHolder)
              }
              audioPlayer.run {
                  progressListeners.removeListener(this@ClipControlViewHolder)
              }
              audioPlayer.run {
                  pauseListeners.removeListener(this@ClipControlViewHolder)
              }
              audioPlayer.run {
                  startListeners.removeListener(this@ClipControlViewHolder)
              }
          }
          lifecycleObserver?.let { lifecycleOwner.lifecycle.removeObserver(it) }
          lifecycleObserver = null
          super.unbind()
      }
  }
