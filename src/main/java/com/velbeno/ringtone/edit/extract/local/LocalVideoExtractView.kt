/*
 * Shows a local video's cover and description and controls playback of its audio through the view
 * model's media player. bindViewModel styles the views, subscribes to the player's duration
 * stream, registers progress and completion callbacks against the lifecycle owner, and observes
 * the playing flag. Player progress maps to a seek bar scale of 10000 steps, and user drags map
 * back to milliseconds using the duration that DurationConsumer stored. The click listener flips
 * the playing flag and starts or pauses the player, and PlayingObserver swaps the button icon to
 * match.
 */
package com.velbeno.ringtone.edit.extract.local

import android.arch.lifecycle.Observer
import android.graphics.drawable.ShapeDrawable
import android.media.MediaPlayer
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.kwai.app.common.utils.DisposableUtils
import com.kwai.app.component.music.MusicPlayerHolder
import com.kwai.kotlin.extensions.bindView
import com.kwai.log.biz.bizlog.BizLogDelegate
import com.kwai.widget.common.DesignStateImageView
import com.kwai.widget.common.ProgressUtils
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.widget.drawable.shape.ShapeDrawables
import com.velbeno.media.MusicRepository
import com.velbeno.mvvm.BaseViewHolder
import com.velbeno.ringtone.edit.R
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.TimeUtils
import io.reactivex.functions.Consumer

class LocalVideoExtractView(rootView: View) : BaseViewHolder<LocalVideoExtractControlViewModel>(rootView),
    MediaPlayer.OnCompletionListener,
    SeekBar.OnSeekBarChangeListener,
    MusicRepository.ProgressListener {

  private val photoContentView = bindView(this, R.id.photoContentView)
  private val coverImageView = bindView(this, R.id.coverImageView) as KwaiImageView
  private val videoDescTextView = bindView(this, R.id.videoDescTextView) as TextView
  private val playButton = bindView(this, R.id.playButton) as DesignStateImageView
  private val playSeekBar = bindView(this, R.id.playSeekBar) as SeekBar
  private val durationTextView = bindView(this, R.id.durationTextView) as TextView

  override fun bindViewModel(vm: LocalVideoExtractControlViewModel) {
    super.bindViewModel(vm)
    photoContentView.background = ShapeDrawables.create(
        R.color.color_FFFFFF,
        DisplayUtils.dpToPx(rootView.context, 5.0f)
    )
    coverImageView.background = ShapeDrawables.create(
        R.color.color_5E2AFF_alpha12,
        DisplayUtils.dpToPx(rootView.context, 5.0f)
    )

    playButton.background = ShapeDrawables.create(
        R.color.color_5E2AFF_alpha8,
        DisplayUtils.dpToPx(rootView.context, 100.0f)
    )

    // The thumb is a round shape given an 11dp intrinsic size, which the SeekBar uses to size the
    // thumb; the cast assumes ShapeDrawables.create returns a ShapeDrawable.
    ShapeDrawables.create(
        R.color.color_5E2AFF,
        DisplayUtils.dpToPx(rootView.context, 100.0f)
    ).run {
      this as ShapeDrawable
      this.intrinsicWidth = DisplayUtils.dpToPx(rootView.context, 11f)
      this.intrinsicHeight = DisplayUtils.dpToPx(rootView.context, 11f)

      playSeekBar.thumb = this
    }

    viewModel?.videoFile?.let { coverImageView.bindFile(it) }
    videoDescTextView.text = ResourceUtils.getString(R.string.no_desc)

    // 监听音频播放器状态
    viewModel?.mediaPlayer?.durationObservable()
        ?.let {
          DisposableUtils.add(it.subscribe(DurationConsumer()))
        }
    viewModel?.mediaPlayer
        ?.progressListeners()
        ?.register(lifecycleOwner, this)
    viewModel?.mediaPlayer
        ?.completionListeners()
        ?.register(lifecycleOwner, this)
    viewModel?.playing?.observe(lifecycleOwner, PlayingObserver())

    playButton.setOnClickListener(PlayClickListener())

    playSeekBar.setOnSeekBarChangeListener(this)
  }

  override fun updateProgress(player: MediaPlayer, position: Long, duration: Long) {
    // Example: position 30000 of duration 120000 gives 0.25 * 10000 = 2500 steps.
    playSeekBar.max = 10000
    ProgressUtils.setProgress(playSeekBar, (position * 1.0f / duration * 10000).toInt())
  }

  override fun onCompletion(player: MediaPlayer) {
    // Clearing the flag makes PlayingObserver show the play icon again once playback ends.
    ProgressUtils.setProgress(playSeekBar, 0)
    viewModel?.playing?.value = false
  }

  override fun onProgressChanged(
      seekBar: SeekBar,
      progress: Int,
      fromUser: Boolean
  ) {
    // Only user drags seek the player; the setProgress calls in updateProgress also reach this
    // method, and without this check they would seek the player to where it already is.
    if (fromUser) {
      // Example: progress 5000 with a stored duration of 120000 gives 0.5 * 120000 = 60000 ms.
      val position = (viewModel?.duration?.times(
          progress * 1.0f / 10000
      ))?.toLong()

      position?.let { viewModel?.mediaPlayer?.seekTo(it)?.subscribe() }
    }
  }

  override fun onStartTrackingTouch(seekBar: SeekBar) {}

  override fun onStopTrackingTouch(seekBar: SeekBar) {}

  inner class PlayingObserver : Observer<Boolean> {
    override fun onChanged(playing: Boolean?) {
      // The !! throws if the LiveData ever delivers null.
      if (playing!!) {
        playButton
            .solidStrokeImage(
                R.drawable.icon_universal_suspend_default,
                R.color.color_5E2AFF,
                0
            )
      } else {
        playButton
            .solidStrokeImage(
                R.drawable.icon_universal_play_default,
                R.color.color_5E2AFF,
                0
            )
      }
    }
  }

  private inner class PlayClickListener : View.OnClickListener {
    override fun onClick(v: View) {
      BizLogDelegate.logEvent("LOCAL_VIDEO_SNIFF_SUCCESS_CLICK_AUDITION")

      // The shared app music player is paused first, so it never plays alongside this preview.
      MusicPlayerHolder.instance().player.pause()

      // The flag is set before the player call, so the icon updates right away through
      // PlayingObserver.
      if (viewModel?.playing?.value == true) {
        viewModel?.playing?.value = false
        viewModel?.mediaPlayer?.pause()?.subscribe()
      } else {
        viewModel?.playing?.value = true
        viewModel?.mediaPlayer?.play()?.subscribe()
      }
    }

  }

  private inner class DurationConsumer : Consumer<Long> {
    override fun accept(duration: Long) {
      // The stored duration is what onProgressChanged uses to turn seek bar steps back into
      // milliseconds.
      viewModel?.duration = duration

      durationTextView.text = TimeUtils.formatDuration(duration)
    }

  }

  companion object
}
