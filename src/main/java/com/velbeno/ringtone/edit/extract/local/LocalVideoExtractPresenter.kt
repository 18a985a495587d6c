/*
 * Shows the preview card for a local video: its cover, a fixed description, its duration, a
 * play/pause button and a seek bar, with playback through the view model's player onto a
 * TextureView. Binding runs in a fixed order: drawables are styled, then the duration, progress,
 * completion and texture listeners are hooked up before the player is prepared, and click and seek
 * handlers come last. The play button toggles the view model's playingState, whose observer swaps
 * the icon. Player progress drives the seek bar on a SEEK_BAR_MAX scale, and user drags map back
 * onto the stored duration. The surfaceTexture field carries the texture from the TextureView
 * callback to the start subscription.
 */
package com.velbeno.ringtone.edit.extract.local

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.graphics.SurfaceTexture
import android.graphics.drawable.ShapeDrawable
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.kwai.app.common.utils.DimensionUtils
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.common.rx.utils.RxDelay
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxRequests
import com.kwai.kt.extensions.bindView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.DesignStateImageView
import com.velbeno.ringtone.widget.FixRatioImageView
import com.kwai.widget.common.FixRatioTextureView
import com.kwai.widget.common.ViewUtils
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.edit.R
import com.velbeno.rx.RxMediaPlayer as KwaiMediaPlayer
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ScreenUtils
import com.velbeno.utility.StringUtils

import io.reactivex.functions.Consumer

import tv.danmaku.ijk.media.player.IMediaPlayer

class LocalVideoExtractPresenter(rootView: View) : ViewControlView<LocalVideoExtractControlViewModel, View>(rootView),
    SeekBar.OnSeekBarChangeListener, KwaiMediaPlayer.OnProgressListener, IMediaPlayer.OnCompletionListener {

    companion object {
        /**
         * Seek bar resolution: progress is the played fraction scaled to 0..10000, so 30000 of
         * 120000 becomes 2500.
         */
        private const val SEEK_BAR_MAX = 10000
    }

    private val photoContentView: View by bindView(R.id.photoContentView)
    private val coverImageView: FixRatioImageView by bindView(R.id.coverImageView)
    private val videoTextureView: FixRatioTextureView by bindView(R.id.videoTextureView)
    private val videoDescTextView: TextView by bindView(R.id.videoDescTextView)
    private val playButton: DesignStateImageView by bindView(R.id.playButton)
    private val playSeekBar: SeekBar by bindView(R.id.playSeekBar)
    private val durationTextView: TextView by bindView(R.id.durationTextView)

    /**
     * Texture reported by the TextureView but not yet given to the player; null when none is
     * pending or once the start subscription has consumed it.
     */
    private var surfaceTexture: SurfaceTexture? = null


    /**
     * The order matters because bindViewModel ends by preparing the player, so views are styled
     * and listeners registered before that, and click handlers come after.
     */
    override fun onBindViewModel(vm: LocalVideoExtractControlViewModel) {
        super.onBindViewModel(vm)

        setupViews()

        bindViewModel()

        bindClickListeners()
    }

    private fun setupViews() {
        photoContentView.background =
            DesignDrawables2.colorDrawable(R.color.color_FFFFFF, ScreenUtils.dpToPx(rootView.context, 5f))
        coverImageView.background =
            DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha12, ScreenUtils.dpToPx(rootView.context, 5f))
        playButton.background =
            DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha8, ScreenUtils.dpToPx(rootView.context, 100f))

        // The cast requires colorDrawable to return a ShapeDrawable; the 11dp intrinsic size below
        // turns the 100dp corner radius into a small round thumb.
        val seekBarThumb = DesignDrawables2.colorDrawable(R.color.color_5E2AFF, ScreenUtils.dpToPx(rootView.context, 100f)) as ShapeDrawable

        seekBarThumb.setIntrinsicWidth(ScreenUtils.dpToPx(rootView.context, 11f))
        seekBarThumb.setIntrinsicHeight(ScreenUtils.dpToPx(rootView.context, 11f))

        playSeekBar.thumb = seekBarThumb
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    private fun bindViewModel() {

        viewModel?.videoFile?.let {
            coverImageView.setFile(it)
        }

        videoDescTextView.text = ColorUtils.getString(R.string.no_desc)

        bindListeners()

        // true shows the suspend icon and false the play icon; the click handler and onCompletion
        // are what change this value.
        viewModel?.playingState()?.observe(lifecycleOwner, Observer<Boolean> {
            playButton.setStateDrawable(
                if (it!!) R.drawable.icon_universal_suspend_default else R.drawable.icon_universal_play_default,
                R.color.color_5E2AFF,
                0
            )
        })
    }

    private fun bindListeners() {
        viewModel?.player()?.let {
            it.duration?.let {
                // The duration is stored in the view model because onProgressChanged reads it back
                // to turn seek bar positions into player positions.
                RxRequests.subscribe(it,
                    Consumer {
                        viewModel?.updateVideoDuration(it)

                        durationTextView.text = StringUtils.formatDuration(it)
                    })
                    ?.run {
                        RxDisposables.track(this)
                    }
            }
        }

        viewModel?.player()?.progressListeners?.register(lifecycleOwner, this@LocalVideoExtractPresenter)
        viewModel?.player()?.completionListeners?.register(lifecycleOwner, this@LocalVideoExtractPresenter)

        videoTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Returning true lets the TextureView release the texture itself; clearing the field
            // keeps a destroyed texture from being handed to the player.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                surfaceTexture = null

                return true
            }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                surfaceTexture = surface
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
            }
        }

        // Runs last so the duration, progress, completion and texture listeners are already in
        // place when the player prepares.
        viewModel?.preparePlayer()
    }

    private fun bindClickListeners() {
        playButton.setOnClickListener {

            BizLogProxy.logEvent("LOCAL_VIDEO_SNIFF_SUCCESS_CLICK_AUDITION")

            // Pauses the shared music list player so its audio does not overlap the video.
            MusicListPlayer.getInstance().controller.pause()

            // Only a current value of true pauses; false or an unset value starts playback.
            if (viewModel?.playingState()?.getValue() == true) {
                viewModel?.playingState()?.setValue(false)

                viewModel?.player()?.pause()?.run {
                    RxDelay.subscribeSilently(this)
                }
            } else {
                viewModel?.playingState()?.setValue(true)

                // The cover is hidden so the video texture can be seen.
                coverImageView.setVisibility(View.GONE)

                viewModel?.player()?.let {
                    // Width and height are zipped so both are known before sizing. For example,
                    // 1920x1080 gives a ratio of about 1.78 and, being wider than tall, a 160dp
                    // width, while 1080x1920 or a square video gets 90dp.
                    RxRequests.subscribe(it.videoWidth.zipWith(it.videoHeight, SizePairZipper), Consumer {
                        val width = it.first
                        val height = it.second

                        coverImageView.setSizeRatio(1.0f * width / height)
                        videoTextureView.setSizeRatio(1.0f * width / height)

                        if (width > height) {
                            coverImageView.layoutParams.width = DimensionUtils.dpToPx(160f)
                            videoTextureView.layoutParams.width = DimensionUtils.dpToPx(160f)
                        } else {
                            coverImageView.layoutParams.width = DimensionUtils.dpToPx(90f)
                            videoTextureView.layoutParams.width = DimensionUtils.dpToPx(90f)
                        }
                    })
                }

                // The texture is handed over inside the start subscription and only if the player
                // reports it is prepared; otherwise it stays pending.
                viewModel?.player()?.start()?.let {

                    RxRequests.subscribe(it, Consumer { player ->

                        // Hand the pending texture to the player once it is prepared
                        if (surfaceTexture != null && viewModel?.player()?.isPrepared == true) {
                            val surface = Surface(
                                surfaceTexture
                            )
                            viewModel?.player()?.setSurface(surface)

                            surface.release()

                            // Clearing the field means each texture is handed to the player only
                            // once, so a later play press does not set it again.
                            surfaceTexture = null
                        }
                    })
                }
            }
        }

        playSeekBar.setOnSeekBarChangeListener(this)
    }

    override fun onProgress(player: IMediaPlayer?, current: Long, duration: Long) {
        playSeekBar.max = SEEK_BAR_MAX

        // For example, current 45 of duration 90 gives 0.5 × 10000 = 5000.
        ViewUtils.setProgress(playSeekBar, (1.0f * current / duration * SEEK_BAR_MAX).toInt())
    }

    override fun onCompletion(mp: IMediaPlayer?) {
        // Rewinds the bar and sets playingState to false, which makes the observer show the play
        // icon again.
        ViewUtils.setProgress(playSeekBar, 0)

        viewModel?.playingState()?.setValue(false)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags seek, because the progress updates from onProgress also arrive here.
        // Position 2500 with a stored duration of 120000 seeks to 30000; with no stored duration
        // it seeks to 0.
        if (fromUser) {
            viewModel?.player()?.seekTo((1.0f * progress / SEEK_BAR_MAX * (viewModel?.videoDuration() ?: 0L)).toLong())?.run {
                RxDelay.subscribeSilently(this)
            }
        }
    }

    /**
     * Seeking happens continuously in onProgressChanged, so the start and end of a touch need no
     * handling.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
