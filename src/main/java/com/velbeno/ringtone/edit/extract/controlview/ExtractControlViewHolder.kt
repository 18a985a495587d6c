/*
 * Drives an online-extract result card from the view model's operation state. Binding sets rounded
 * backgrounds, starts the LiveData observers and wires the buttons, in that order. A scan success
 * fills in the cover and title, then either asks for storage permission and downloads or jumps
 * straight to the download-success state. The later states switch between the progress view, the
 * reload view and the play button. Play, pause and playback completion all go through
 * readyLiveData, which also picks the play or pause icon.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.Manifest
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDelay
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.kanas.toSafeUtf8
import com.kwai.widget.common.DesignStateImageView
import com.rx.permission.PermissionRequester
import com.velbeno.app.common.BaseActivity
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.permission.PermissionUtils
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.extract.OnlineExtractOp
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ScreenUtils
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

/**
 * Also acts as the MediaPlayer completion listener; it registers itself once a downloaded file
 * exists.
 */
class ExtractControlViewHolder(rootView: View) : ViewControlView<OnlineExtractControlViewModel, View>(rootView), MediaPlayer.OnCompletionListener {

    private val photoContentView: View = findView(R.id.photoContentView)
    private val coverImageView: KwaiImageView = findView(R.id.coverImageView)
    private val videoDescTextView: TextView = findView(R.id.videoDescTextView)
    private val downloadView: View = findView(R.id.downloadView)
    private val progressView: ProgressBar = findView(R.id.progressView)
    private val downloadTextDescView: TextView = findView(R.id.downloadTextDescView)
    private val playButton: DesignStateImageView = findView(R.id.playButton)
    private val reloadView : View = findView(R.id.reloadView)

    /**
     * Observers need the bound viewModel and lifecycleOwner, so super.onBindViewModel must run
     * first.
     */
    override fun onBindViewModel(vm: OnlineExtractControlViewModel) {
        super.onBindViewModel(vm)
        initBackgrounds()
        observeViewModel()
        bindClickListeners()
    }

    private fun initBackgrounds() {
        // The card and cover get 5dp corners; the play button gets a 100dp radius so it draws as a
        // pill or circle.
        photoContentView.background = DesignDrawables2.colorDrawable(R.color.color_FFFFFF, ScreenUtils.dip2px(rootView.context, 5f))
        coverImageView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha12, ScreenUtils.dip2px(rootView.context, 5f))
        playButton.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha8, ScreenUtils.dip2px(rootView.context, 100f))
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    private fun observeViewModel() {
        // The observer ignores its argument and re-reads opLiveData.value. A null value or any
        // other op falls to the else branch and hides the whole card.
        viewModel?.opLiveData?.observe(lifecycleOwner, Observer {
            when (viewModel?.opLiveData?.value) {
                OnlineExtractOp.SCAN_SUCCESS_NORMAL -> {
                    rootView.visibility = View.VISIBLE
                    // Cover and title are filled in only when a model is present; the download
                    // decision below runs either way.
                    viewModel?.modelLiveData?.value?.apply {
                        BizLogProxy.logEventWithParams("SNIFF_SUCCESS", Bundle().apply {
                            putString("sniffUrl", (viewModel?.url)?.toSafeUtf8())
                        })
                        coverImageView.bindUri(Uri.parse(this.coverUrl))
                        // An empty title shows the no-description string instead of a blank line.
                        if (this.title.isEmpty())
                            videoDescTextView.text = ColorUtils.getString(R.string.no_desc)
                        else
                            videoDescTextView.text = this.title

                    }
                    // Without media there is nothing to fetch, so the state moves straight to
                    // DOWNLOAD_SUCCESS. That branch then shows play only if downloadFile exists.
                    if (viewModel?.hasMedia() == true) {
                        requestPermissionAndDownload()
                    } else {
                        viewModel?.postOperation(OnlineExtractOp.DOWNLOAD_SUCCESS)
                    }
                }

                // Only the progress view stays visible while downloading.
                OnlineExtractOp.DOWNLOADING -> {
                    downloadView.visibility = View.VISIBLE
                    playButton.visibility = View.GONE
                    reloadView.visibility = View.GONE
                }

                // A failed download or a refused permission ends here, leaving the reload view as
                // the only action.
                OnlineExtractOp.DOWNLOADING_FAILED -> {
                    if (viewModel?.modelLiveData?.value != null) {

                        BizLogProxy.logEventWithParams("SNIFF_DOWNLOAD_FAIL", Bundle().apply {
                            putString("sniffUrl", (viewModel?.url)?.toSafeUtf8())
                        })
                    }
                    downloadView.visibility = View.GONE
                    playButton.visibility = View.GONE
                    reloadView.visibility = View.VISIBLE

                }

                OnlineExtractOp.DOWNLOAD_SUCCESS -> {

                    if (viewModel?.modelLiveData?.value != null) {

                        BizLogProxy.logEventWithParams("SNIFF_DOWNLOOAD_SUCCESS", Bundle().apply {
                            putString("sniffUrl", (viewModel?.url)?.toSafeUtf8())
                        })
                    }


                    downloadView.visibility = View.GONE
                    reloadView.visibility = View.GONE
                    // The play button is only offered once the downloaded file is on disk
                    viewModel?.downloadFile?.takeIf { it.exists() }?.also {
                        playButton.visibility = View.VISIBLE
                        // The duration stream writes each value into viewModel.position.
                        // RxDisposables keeps the subscription.
                        viewModel?.disposables?.duration?.subscribe(Consumer {
                            viewModel?.position = it
                        })?.apply { RxDisposables.retain(this) }
                        // Tied to lifecycleOwner, so this holder hears onCompletion only while the
                        // owner is alive.
                        viewModel?.disposables?.completionListeners?.add(lifecycleOwner, this)
                    } ?: run {
                        playButton.visibility = View.GONE
                    }
                }
                else -> {
                    rootView.visibility = View.GONE
                }
            }
        })
        // Progress is a fraction. For example, 0.375 * 100 truncates to 37 for both the bar and
        // the text. A null value throws because of the !!.
        viewModel?.progressLiveData?.observe(lifecycleOwner, Observer { progress ->
            progressView.progress = (progress!! * 100).toInt()
            downloadTextDescView.text = ColorUtils.formatString(R.string.online_extract_download_progress_text, (progress * 100).toInt())
        })
        // True means audio is playing, so the pause icon shows; false shows the play icon.
        viewModel?.readyLiveData?.observe(lifecycleOwner, Observer { isPlaying ->
            if (isPlaying!!) {
                playButton.setStateDrawable(R.drawable.icon_universal_suspend_default, R.color.color_FFFFFF, 0)
            } else {
                playButton.setStateDrawable(R.drawable.icon_universal_play_default, R.color.color_FFFFFF, 0)
            }
        })
    }

    private fun requestPermissionAndDownload() {
        // The permission stream and the download subscription are both handed to RxDisposables.
        // They are not tied to this view's lifecycle.
        PermissionUtils.requestPermission(PermissionRequester(fragmentActivity!!), (fragmentActivity as? BaseActivity), Manifest.permission.WRITE_EXTERNAL_STORAGE, false).subscribe(
                Consumer { permissionEvent ->
                    if (permissionEvent.granted) {
                        // Download emissions are ignored, because progress and state arrive
                        // through the view model's LiveData. Errors go to DownloadErrorConsumer,
                        // which shows its toast.
                        viewModel?.downloadMedia()?.subscribe(Functions.emptyConsumer(), DownloadErrorConsumer)?.run { RxDisposables.retain(this) }
                    } else {
                        // A denied permission is treated the same as a failed download.
                        viewModel?.opLiveData?.value = OnlineExtractOp.DOWNLOADING_FAILED
                    }
                },
                Consumer {
                    // If the permission request itself errors, a toast asks the user to enable
                    // storage access before the failed state is set.
                    ToastUtils.showInfo("请打开存储权限")
                    viewModel?.opLiveData?.value = OnlineExtractOp.DOWNLOADING_FAILED
                }).run { RxDisposables.retain(this) }
    }

    private fun bindClickListeners() {
        // Reload retries the full permission-and-download path, not just the download.
        reloadView.setOnClickListener {
            requestPermissionAndDownload()
        }
        playButton.setOnClickListener {
            // Stop the music list player before previewing the extracted audio
            MusicListPlayer.getInstance().getPlayer().pause()
            // Flip readyLiveData before calling pause or start, so the icon updates at once
            // whatever the player does.
            if (viewModel?.readyLiveData?.value == true) {
                viewModel?.readyLiveData?.value = false
                BizLogProxy.logEvent("SNIFF_SUCCESS_CLICK_AUDITION_PAUSE")
                viewModel?.disposables?.pause()?.apply { RxDelay.subscribeQuietly(this) }
            } else {
                BizLogProxy.logEvent("SNIFF_SUCCESS_CLICK_AUDITION_PLAY")
                viewModel?.readyLiveData?.value = true
                viewModel?.disposables?.start()?.apply { RxDelay.subscribeQuietly(this) }
            }
        }
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // When playback finishes, the button goes back to its play icon, and the next click starts
        // playback again.
        viewModel?.readyLiveData?.value = false
    }
}
