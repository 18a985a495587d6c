/*
 * Presents the online extraction card, with a cover and title, a download panel with progress, a
 * playback panel with a seek bar, and a reload panel. reload styles the views and binds three of
 * the model's LiveData fields to observers: extractOp to StateObserver, progress to
 * ProgressObserver and loadingState to PlayingStateObserver. Panels and icons therefore change
 * only through the model. startExtract sets extractOp to DOWNLOADING and downloads into a temp
 * file. Once StateObserver registers this class in the success state, it receives playback
 * progress and completion, and it maps seek bar moves onto the downloader on a fixed 0 to 10000
 * scale.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.graphics.drawable.ShapeDrawable
import android.media.MediaPlayer
import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.kwai.app.common.utils.DisposableUtils
import com.kwai.kt.extensions.findView
import com.kwai.widget.common.DesignStateImageView
import com.kwai.widget.common.progressCompat
import com.velbeno.download.DownloadHelper
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.player2.VideoPlayer
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.RingtoneEditUtils
import com.velbeno.ringtone.edit.extract.OnlineExtractOp
import com.velbeno.ringtone.edit.utils.AppDirectories
import com.velbeno.utility.DisplayUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.io.File

class OnlineExtractControlView(rootView: View) :
    SimpleViewPresenter<OnlineExtractControlViewModel, View>(rootView),
    MediaPlayer.OnCompletionListener,
    SeekBar.OnSeekBarChangeListener, VideoPlayer.ProgressListener {
    companion object {}

    private val photoContentView = findView<View>(R.id.photoContentView)
    /**
     * Views that the helper observers and listeners in this package touch are public, and the rest
     * stay private.
     */
    val coverImageView = findView<KwaiImageView>(R.id.coverImageView)
    val videoDescTextView = findView<TextView>(R.id.videoDescTextView)
    val downloadView = findView<View>(R.id.downloadView)
    val progressView = findView<ProgressBar>(R.id.progressView)
    val downloadTextDescView = findView<TextView>(R.id.downloadTextDescView)
    val playView = findView<View>(R.id.playView)
    val playButton = findView<DesignStateImageView>(R.id.playButton)
    private val playSeekBar = findView<SeekBar>(R.id.playSeekBar)
    val durationTextView = findView<TextView>(R.id.durationTextView)
    val reloadView = findView<View>(R.id.reloadView)

    override fun reload() {
        photoContentView.background = DesignDrawables2.colorDrawable(
            R.color.color_FFFFFF, DisplayUtils.dpToPx(view.context, 5f)
        )
        coverImageView.background = DesignDrawables2.colorDrawable(
            R.color.color_5E2AFF_alpha12, DisplayUtils.dpToPx(view.context, 5f)
        )

        playButton.background  = DesignDrawables2.colorDrawable(
            R.color.color_5E2AFF_alpha8, DisplayUtils.dpToPx(view.context, 100f)
        )

        // The cast expects colorDrawable to return a ShapeDrawable and throws otherwise. The
        // explicit 11dp intrinsic size sets how large the thumb is drawn.
        playSeekBar.thumb = (DesignDrawables2.colorDrawable(
            R.color.color_5E2AFF, DisplayUtils.dpToPx(view.context, 100f)
        ) as ShapeDrawable).apply {
            intrinsicWidth = DisplayUtils.dpToPx(view.context, 11f)
            intrinsicHeight = DisplayUtils.dpToPx(view.context, 11f)
        }

        // model is asserted non-null, so a model must be bound before reload. The observers follow
        // lifecycleOwner and are removed when it is destroyed.
        with(model!!) {
            extractOp.observe(lifecycleOwner, StateObserver(this@OnlineExtractControlView))

            progress.observe(lifecycleOwner, ProgressObserver(this@OnlineExtractControlView))

            loadingState.observe(lifecycleOwner, PlayingStateObserver(this@OnlineExtractControlView))
        }

        reloadView.setOnClickListener(RetryClickListener(this))
        playButton.setOnClickListener(PlayToggleClickListener(this))
        playSeekBar.setOnSeekBarChangeListener(this)
    }

    // Downloads the audio directly, or extracts it from the video when there is no audio URL.
    fun startExtract() {
        // Nothing happens without a bound model. Both branches set DOWNLOADING first, so
        // StateObserver shows the download panel at once.
        model?.run {
            val disposable = if (extractModel.value!!.audioUrl.isEmpty()) {
                setExtractOp(OnlineExtractOp.DOWNLOADING)
                // The name comes from the current millisecond, so each retry writes a new file,
                // and extracted audio always gets the .aac extension.
                audioTempFile = File("${AppDirectories.getTempDir()}/${System.currentTimeMillis()}.aac")

                val downloadAndExtract = RingtoneEditUtils.downloadAndExtract(
                    extractModel.value!!.videoUrl,
                    audioTempFile
                )

                // The work runs on the io scheduler, and its callbacks return to the main thread,
                // where hooks given the model receive progress, errors and completion.
                downloadAndExtract
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(DownloadProgressObserver(this))
                    .doOnError(DownloadFailedConsumer(this))
                    .doOnComplete(PlayAfterDownload(this))
            } else {
                setExtractOp(OnlineExtractOp.DOWNLOADING)
                audioTempFile = File(
                    "${AppDirectories.getTempDir()}/${System.currentTimeMillis()}${
                        DownloadHelper.getFileExtension(
                            extractModel.value!!.audioUrl
                        )
                    }"
                )

                DownloadHelper.downloadFile(
                    extractModel.value!!.audioUrl,
                    audioTempFile
                )
                    .doOnNext(DownloadProgressConsumer(this))
                    .doOnError(DownloadErrorHandler(this))
                    .doOnComplete(PlayOnComplete(this))
            }

            // The subscriber drops values because the doOn hooks already see them. An error
            // reaches both the error hook and DownloadFailureToast, and DisposableUtils keeps the
            // subscription.
            disposable?.subscribe(
                Functions.emptyConsumer<Any>(),
                DownloadFailureToast.INSTANCE
            )?.let {
                DisposableUtils.add(it)
            }
        }
    }

    /**
     * When playback ends, the seek bar resets and loadingState becomes false, which switches the
     * button back to the play icon.
     */
    override fun onCompletion(player: MediaPlayer?) {
        playSeekBar.progressCompat = 0
        model?.loadingState?.value = false
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {

    }

    override fun onStopTrackingTouch(bar: SeekBar?) {

    }

    override fun onProgressChanged(
        bar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        // Only user changes seek. The target is startTimeMillis scaled by progress/10000, so 30000
        // ms at 5000 seeks to 15000 ms, and a null value seeks to 0.
        if (fromUser) {
            model?.downloader?.seekTo(
                ((model?.startTimeMillis ?: 0L) * (progress * 1.0f / 10000)).toLong()
            )?.subscribe()
        }
    }

    override fun onProgress(player: MediaPlayer?, position: Long, duration: Long) {
        // Position maps onto the same 0 to 10000 scale that onProgressChanged uses: 15000 of 30000
        // ms gives 0.5 × 10000 = 5000.
        playSeekBar.max = 10000
        playSeekBar.progressCompat = ((position * 1.0f / duration) * 10000).toInt()
    }
}
