/*
 * Drives the control panel of an online extract screen, switching views as the view model posts
 * OnlineExtractOp states: it shows the cover and title, asks for storage permission before
 * downloading, shows download progress, and then connects the play button and seek bar to the view
 * model's media player. Binding runs the setup steps in order, and from then on the LiveData
 * observers and view listeners decide what is visible. Two values are shared between callbacks.
 * surfaceTexture carries the texture view's surface over to the player after playback starts, and
 * viewModel.position holds the media duration that seeking scales against.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.Manifest
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.graphics.SurfaceTexture
import android.graphics.drawable.ShapeDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.tbruyelle.rxpermissions2.RxPermissions
import com.kwai.app.common.utils.DimensionUtils
import com.kwai.app.component.music.MusicListPlayer as MusicPlayerHolder
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDelay
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxRequests
import com.kwai.kt.extensions.bindView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.kanas.toSafeUtf8String
import com.kwai.widget.common.DesignStateImageView
import com.velbeno.ringtone.widget.FixRatioImageView
import com.kwai.widget.common.FixRatioTextureView
import com.kwai.widget.common.ViewUtils
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.app.common.BaseActivity
import com.velbeno.gifshow.permission.PermissionUtils
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.api.EditApiHolder
import com.velbeno.ringtone.edit.extract.OnlineExtractOp
import com.velbeno.rx.MediaPlayerWrapper
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ScreenUtils
import com.velbeno.utility.StringUtils

import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

/**
 * Implements the completion, progress and seek bar listener interfaces itself, so it can register
 * this same instance with the player and with playSeekBar.
 */
class OnlineExtractControlPresenter(rootView: View) : MediaPlayer.OnCompletionListener,
    MediaPlayerWrapper.ProgressListener, SeekBar.OnSeekBarChangeListener,
        ViewControlView<OnlineExtractControlViewModel, View>(rootView) {


    private val photoContentView by bindView<View>(R.id.photoContentView)
    private val coverImageView by bindView<FixRatioImageView>(R.id.coverImageView)
    private val videoDescTextView by bindView<TextView>(R.id.videoDescTextView)
    private val videoTextureView by bindView<FixRatioTextureView>(R.id.videoTextureView)
    private val downloadView by bindView<View>(R.id.downloadView)
    private val progressView by bindView<ProgressBar>(R.id.progressView)
    private val downloadTextDescView by bindView<TextView>(R.id.downloadTextDescView)
    private val playView by bindView<View>(R.id.playView)
    private val playButton by bindView<DesignStateImageView>(R.id.playButton)
    private val playSeekBar by bindView<SeekBar>(R.id.playSeekBar)
    private val durationTextView by bindView<TextView>(R.id.durationTextView)
    private val reloadView by bindView<View>(R.id.reloadView)

    /**
     * Set when the texture view's surface becomes available, and cleared when that surface is
     * destroyed or once it has been handed to the player; null means no surface is waiting to be
     * attached.
     */
    private var surfaceTexture: SurfaceTexture? = null

    /**
     * Each setup step reaches the view model through safe calls, so when no model is bound the
     * observers register nothing and the click handlers do nothing.
     */
    override fun onBindViewModel(vm: OnlineExtractControlViewModel) {
        super.onBindViewModel(vm)
        setupBackgrounds()
        observeViewModel()
        bindClickListeners()
        setupSurfaceTextureListener()
    }

    private fun setupBackgrounds() {
        // A 5dp radius rounds the card and the cover placeholder, while 100dp turns the play
        // button background into a pill or circle.
        photoContentView.background = DesignDrawables2.colorDrawable(R.color.color_FFFFFF, ScreenUtils.dpToPx(rootView.context, 5f))
        coverImageView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha12, ScreenUtils.dpToPx(rootView.context, 5f))
        playButton.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha8, ScreenUtils.dpToPx(rootView.context, 100f))
        // The cast assumes colorDrawable returns a ShapeDrawable; giving it an intrinsic size of
        // 11dp is what sets the thumb's size on the seek bar.
        val thumbDrawable = DesignDrawables2.colorDrawable(R.color.color_5E2AFF, ScreenUtils.dpToPx(rootView.context, 100f)) as ShapeDrawable
        thumbDrawable.intrinsicWidth= ScreenUtils.dpToPx(rootView.context, 11f)
        thumbDrawable.intrinsicHeight= ScreenUtils.dpToPx(rootView.context, 11f)
        playSeekBar.thumb= thumbDrawable
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    private fun observeViewModel() {
        // The handler reads opLiveData.value rather than the lambda argument; any state not listed
        // below hides the whole panel.
        viewModel?.opLiveData?.observe(lifecycleOwner, Observer {
            when(viewModel?.opLiveData?.value) {
                OnlineExtractOp.SCAN_SUCCESS_NORMAL -> {
                    rootView.visibility = View.VISIBLE
                    // When no extract model is loaded yet the panel is already visible, but the
                    // cover, the title and the download step are all skipped.
                    val model = viewModel?.extractModel?.value ?: return@Observer
                    val extraInfo = Bundle().apply {
                        putString("sniffUrl", viewModel?.url?.toSafeUtf8String())
                    }
                    BizLogProxy.logEventWithParams("SNIFF_SUCCESS", extraInfo)
                    coverImageView.setUri(Uri.parse(model.coverUrl))
                    if(model.title.isEmpty()) {
                        videoDescTextView.text = ColorUtils.getString(R.string.no_desc)
                    } else {
                        videoDescTextView.text = model.title
                    }

                    //开始下载media
                    if(viewModel?.hasMedia() == true) {
                        requestStoragePermission()
                        return@Observer
                    }
                    viewModel?.postOperation(OnlineExtractOp.DOWNLOAD_SUCCESS)
                }
                // This state hands internalUrl to openUrl and closes the hosting fragment, which
                // the cast requires to be a FrameFragment.
                OnlineExtractOp.SCAN_SUCCESS_66 -> {
                    if (viewModel?.extractModel?.value != null) {
                        val extraInfo = Bundle().apply {
                            putString("sniffUrl", viewModel?.url?.toSafeUtf8String())
                        }
                        BizLogProxy.logEventWithParams("SNIFF_SUCCESS", extraInfo)
                    }
                    rootView.visibility = View.GONE
                    EditApiHolder.get().openUrl(viewModel?.extractModel?.value?.internalUrl)
                    (fragment as FrameFragment).finish()
                }
                // While downloading, only the progress area is shown.
                OnlineExtractOp.DOWNLOADING -> {
                    downloadView.visibility = View.VISIBLE
                    playView.visibility = View.GONE
                    reloadView.visibility = View.GONE
                }
                // Failure leaves only the reload view, whose click retries through
                // requestStoragePermission.
                OnlineExtractOp.DOWNLOADING_FAILED -> {
                    if (viewModel?.extractModel?.value != null) {
                        val extraInfo = Bundle().apply {
                            putString("sniffUrl", viewModel?.url?.toSafeUtf8String())
                        }
                        BizLogProxy.logEventWithParams("SNIFF_DOWNLOAD_FAIL", extraInfo)
                    }
                    downloadView.visibility = View.GONE
                    playView.visibility = View.GONE
                    reloadView.visibility = View.VISIBLE
                }
                OnlineExtractOp.DOWNLOAD_SUCCESS -> {
                    downloadView.visibility = View.GONE
                    reloadView.visibility = View.GONE
                    if (viewModel?.extractModel?.value != null) {
                        val extraInfo = Bundle().apply {
                            putString("sniffUrl", viewModel?.url?.toSafeUtf8String())
                        }
                        BizLogProxy.logEventWithParams("SNIFF_DOWNLOOAD_SUCCESS", extraInfo)
                    }
                    // The player controls appear only when the downloaded file is on disk.
                    if(viewModel?.downloadFile?.exists() == true) {
                        playView.visibility = View.VISIBLE
                        viewModel?.mediaPlayer?.duration()?.let {
                            // The emitted duration is stored in viewModel.position, and
                            // onProgressChanged scales seek positions against it.
                            RxDisposables.add(it.subscribe{
                                viewModel?.position = it
                                durationTextView.text = StringUtils.formatDuration(it)
                            })
                        }

                        // Each DOWNLOAD_SUCCESS registers this presenter with the player again,
                        // tied to lifecycleOwner.
                        viewModel?.mediaPlayer?.progressListeners?.add(lifecycleOwner, this@OnlineExtractControlPresenter)
                        viewModel?.mediaPlayer?.completionListeners?.add(lifecycleOwner, this@OnlineExtractControlPresenter)
                    }else {
                        playView.visibility = View.GONE
                    }
                }
                else -> {
                    rootView.visibility = View.GONE
                }
            }
        })
        viewModel?.progressLiveData?.observe(lifecycleOwner, Observer {
            // The value is a fraction from 0 to 1; 0.42, for example, becomes 42 for both the bar
            // and the label.
            progressView.progress = (it!! * 100).toInt()
            downloadTextDescView.text = ColorUtils.formatString(R.string.online_extract_download_progress_text, (it * 100).toInt())
        })
        viewModel?.readyLiveData?.observe(lifecycleOwner, Observer {
            // True means playback is running, so the button offers pause; false offers play.
            if (it!!) {
                playButton.setStateDrawable(R.drawable.icon_universal_suspend_default, R.color.color_5E2AFF, 0)
            } else {
                playButton.setStateDrawable(R.drawable.icon_universal_play_default, R.color.color_5E2AFF, 0)
            }
        })
    }

    /**
     * A granted permission starts downloadMedia. A refusal, or an error in the permission stream,
     * sets DOWNLOADING_FAILED so the reload view appears. An error in the download itself only
     * shows a toast and leaves the op state to the view model.
     */
    private fun requestStoragePermission() {
        val disposable = PermissionUtils.requestPermission(RxPermissions(fragmentActivity!!), fragmentActivity as? BaseActivity?, Manifest.permission.WRITE_EXTERNAL_STORAGE, false)
                .subscribe({
                    if(it.granted) {
                        viewModel?.downloadMedia()?.subscribe(Functions.emptyConsumer(), Consumer<Throwable> {
                            ToastUtils.showError(ColorUtils.getString(R.string.download_failed))
                        })?.let {
                            RxDisposables.add(it)
                        }
                    } else {
                        viewModel?.opLiveData?.value = OnlineExtractOp.DOWNLOADING_FAILED
                    }
                }, {
                    // The error path also shows a toast before switching to the failed state.
                    ToastUtils.show("请打开存储权限")
                    viewModel?.opLiveData?.value = OnlineExtractOp.DOWNLOADING_FAILED
                })
        RxDisposables.add(disposable)
    }

    private fun bindClickListeners() {
        reloadView.setOnClickListener {
            requestStoragePermission()
        }
        playButton.setOnClickListener{
            viewModel?.let {
                // Pauses the shared music list player before toggling, so it and the preview never
                // play at the same time.
                MusicPlayerHolder.player().controller.pause()
                it.apply {
                    // readyLiveData is the toggle state, and it is set before the player call so
                    // the button icon changes at once.
                    if(readyLiveData.value == true) {
                        readyLiveData.setValue(false)
                        BizLogProxy.logEvent("SNIFF_SUCCESS_CLICK_AUDITION_PAUSE")
                        RxDelay.subscribe(mediaPlayer.pause())
                    } else {
                        BizLogProxy.logEvent("SNIFF_SUCCESS_CLICK_AUDITION_PLAY")
                        readyLiveData.setValue(true)
                        // The cover is hidden only when a video URL exists, letting the texture
                        // view show through.
                        if(hasVideoUrl()) {
                            coverImageView.visibility = View.GONE
                        }
                        // Width and height are zipped into one pair to size both views. For
                        // 1280x720 the ratio is about 1.78 and, since it is wider than tall, both
                        // views become 160dp wide; a 720x1280 video gets 90dp.
                        RxRequests.subscribe(mediaPlayer.videoWidth.zipWith(mediaPlayer.videoHeight, BiFunction<Int, Int, Pair<Int, Int>> { t1, t2 -> t1 to t2 }), Consumer {
                            val (videoWidth, videoHeight) = it
                            coverImageView.setSizeRatio(videoWidth * 1f / videoHeight)
                            videoTextureView.setSizeRatio(videoWidth * 1f / videoHeight)
                            if(videoWidth > videoHeight) {
                                coverImageView.layoutParams.width = DimensionUtils.dpToPx(160f)
                                videoTextureView.layoutParams.width = DimensionUtils.dpToPx(160f)
                            } else {
                                coverImageView.layoutParams.width = DimensionUtils.dpToPx(90f)
                                videoTextureView.layoutParams.width = DimensionUtils.dpToPx(90f)
                            }
                        })
                        RxRequests.subscribe(mediaPlayer.start(), Consumer {
                            //make surface
                            surfaceTexture?.let { surfaceTexture ->
                                viewModel?.let { vm ->
                                    val mp = vm.mediaPlayer
                                    // The surface is attached only after start, and only if the
                                    // player is prepared and a texture is available. Clearing
                                    // surfaceTexture afterwards means later starts do not attach
                                    // it again unless the texture view reports a new one.
                                    if(mp != null && mp.isPrepared) {
                                        val surface = Surface(surfaceTexture)
                                        viewModel?.mediaPlayer?.setSurface(surface)
                                        surface.release()
                                        this@OnlineExtractControlPresenter.surfaceTexture = null
                                    }
                                }
                            }
                        })
                    }
                }
            }
        }
        playSeekBar.setOnSeekBarChangeListener(this)
    }

    private fun setupSurfaceTextureListener() {
        videoTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
            }

            // Returning true tells the TextureView to release the SurfaceTexture itself; the
            // reference is dropped first so it is not attached later.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                surfaceTexture = null
                return true
            }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                // Only kept for now; it reaches the player the next time play succeeds.
                surfaceTexture = surface
            }
        }
    }

    // the seek bar works on a 0..10000 scale
    override fun onProgress(mp: MediaPlayer?, current: Long, total: Long) {
        // With current 15000 and total 60000, the result is 0.25 * 10000 = 2500.
        playSeekBar.max = 10000
        ViewUtils.setProgress(playSeekBar, (current * 1f / total * 10000).toInt())
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // Resetting readyLiveData to false makes the observer switch the button back to the play
        // icon.
        ViewUtils.setProgress(playSeekBar, 0)
        viewModel?.readyLiveData?.value = false
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // The fromUser check keeps the progress updates from onProgress from turning into seeks.
        if(fromUser) {
            // This maps the bar back to time: progress 2500 with position 60000 seeks to 15000. If
            // position is null, the seek goes to 0.
            val disposable = viewModel?.mediaPlayer?.seekTo((progress * 1f / 10000 * (viewModel?.position?:0L)).toLong())?.let {
                RxDelay.subscribe(it)
            }
            disposable?.let {
                RxDisposables.add(it)
            }
        }
    }

    /**
     * Nothing happens at the start or end of a touch; seeking happens in onProgressChanged while
     * the thumb moves.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    companion object
}
