/*
 * Drives the action bar shown after a link has been sniffed. An observer on the view model's
 * extractOp either greys out and unhooks the cut button, or, once the download has succeeded,
 * wires it to open ClipFragment with the temp audio file and the source metadata. The same success
 * branch wires the save button to download every atlas picture or the single video into the camera
 * directory, then asks the media scanner to index each file. Cancel and cut both stop playback
 * through pausePlayerAndObserve. reload needs a view model already attached, because a null one
 * means no observer is registered.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentArgumentsUtil
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kwai.app.common.utils.checkDisposed
import com.kwai.app.common.utils.withLoading
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.toast.Toaster
import com.kwai.kt.extensions.findView
import com.kwai.logger.local.LocalLogger
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FrameFragment
import com.lsjwzh.utils.io.FileUtils as FileCopier
import com.velbeno.app.RxLoadingTransformer
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.download.DownloadUtil
import com.velbeno.gifshow.design.util.ColorStates
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.clip.ClipFragment
import com.velbeno.ringtone.edit.extract.OnlineExtractOp
import com.velbeno.ringtone.edit.utils.AppDirectories
import com.velbeno.ringtone.parts.params.AudioParams
import com.velbeno.ringtone.parts.params.OriginSongInfo
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ResourceUtils
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.io.File

class OnlineExtractActionHolder(rootView: View) :
    SimpleViewPresenter<OnlineExtractControlViewModel, View>(rootView) {
    //截取制作按钮
    val cutMakeView = findView(R.id.cutMakeView)
    val cutMakeImageView = findView(R.id.cutMakeImageView) as ImageView
    val cutMakeTextView = findView(R.id.cutMakeTextView) as TextView
    //保存图片操作区
    val savePhotoActionView = findView(R.id.savePhotoActionView) as IconTextButton
    private val cancelTextView = findView(R.id.cancelTextView) as TextView

    /**
     * Both backgrounds are built once per holder and are shared by the cut and save views. The
     * disabled one uses the alpha38 white colour resource.
     */
    val normalBackground = DesignDrawables2.colorDrawable(
        R.color.color_FFFFFF, DisplayUtils.dpToPixels(rootView.context, 100f)
    )
    val disabledBackground = DesignDrawables2.colorDrawable(
        R.color.color_FFFFFF_alpha38, DisplayUtils.dpToPixels(rootView.context, 100f)
    )

    /**
     * Sets the static colours and the cancel action. Button state depends entirely on the
     * extractOp observer registered here.
     */
    override fun reload() {
        cutMakeImageView.setImageDrawable(DesignDrawables2.resStateDrawable(R.drawable.icon_univerial_tailor_large_normal))
        cutMakeTextView.setTextColor(ColorStates.getColorStateList2(R.color.color_475669))
        cancelTextView.setTextColor(ColorStates.getColorStateList2(R.color.color_475669))
        cancelTextView.background = normalBackground

        // The observer receives this holder rather than the emitted value, so it can reach the
        // views and re-read the view model on each change.
        viewModel?.extractOp?.observe(lifecycleOwner,ExtractStateObserver(this))

        cancelTextView.setOnClickListener {
            LocalLogger.logEventLog("SNIFF_SUCCESS_CLICK_CANCEL")
            // Playback is paused before dismissing, so neither the shared player nor the
            // downloader's preview keeps sounding after the fragment closes.
            pausePlayerAndObserve(this)
            (lifecycleOwner as FrameFragment).dismiss()
        }
    }

    /**
     * Re-reads extractOp.value instead of using the value passed to onChanged. Any state other
     * than the four listed leaves the views exactly as they were.
     */
    class ExtractStateObserver(val holder: OnlineExtractActionHolder):Observer<OnlineExtractOp> {
        override fun onChanged(it: OnlineExtractOp?) {
            when (holder.viewModel?.extractOp?.value) {
                OnlineExtractOp.SCAN_SUCCESS_NORMAL, OnlineExtractOp.DOWNLOADING,
                OnlineExtractOp.DOWNLOADING_FAILED -> {
                    // 扫描成功、下载中或下载失败时禁用操作入口
                    holder.cutMakeView.background = holder.disabledBackground
                    holder.savePhotoActionView.background = holder.disabledBackground
                    holder.savePhotoActionView.alpha = 0.4f
                    holder.cutMakeImageView.alpha =0.4f
                    holder.cutMakeTextView.alpha =0.4f
                    // Clearing the listener undoes one set by an earlier DOWNLOAD_SUCCESS, so
                    // returning to a downloading state really disables the cut action.
                    holder.cutMakeView.setOnClickListener(null)
                    val extractModel = holder.viewModel?.extractModel?.value
                    if (extractModel != null) {
                        // Pictures take priority and switch the label to the atlas text. With no
                        // pictures and an empty videoUrl there is nothing to save, so the button
                        // is hidden. In any other case the default label stays.
                        if (extractModel.pictures.isNotEmpty()) {
                            holder.savePhotoActionView.text = ResourceUtils.getString(R.string.save_atlas_pictures)
                        } else if (extractModel.videoUrl.isEmpty()) {
                            holder.savePhotoActionView.visibility = View.GONE
                        }
                    }
                }
                OnlineExtractOp.DOWNLOAD_SUCCESS -> {
                    holder.cutMakeView.background = holder.normalBackground
                    holder.cutMakeImageView.alpha = 1f
                    holder.cutMakeTextView.alpha =1f
                    holder.savePhotoActionView.background = holder.normalBackground
                    holder.savePhotoActionView.alpha = 1f
                    holder.cutMakeView.setOnClickListener {
                        val activity = holder.activity ?: return@setOnClickListener
                        val model = holder.viewModel ?: return@setOnClickListener
                        LocalLogger.logEventLog("SNIFF_SUCCESS_CLICK_NEXT")
                        val clipFragment = ClipFragment()
                        // The non-null assertion assumes a successful download has set
                        // audioTempFile. If it is null, the click throws.
                        val audioParams = AudioParams(
                            1, model.audioTempFile!!.absolutePath
                        )
                        audioParams.originSong = OriginSongInfo().apply {
                            val extractModel = model.extractModel.value
                            videoUrl = model.sniffUrl
                            title = extractModel?.title
                            songName = extractModel?.title
                            audioUrl = extractModel?.audioUrl
                            // When the extract model is missing, the counts fall back to 0, while
                            // the string fields stay null.
                            commentCount = extractModel?.commentCount ?: 0
                            likeCount = extractModel?.likeCount ?: 0
                            viewCount = extractModel?.viewCount ?: 0
                            kwaiId = extractModel?.kwaiId
                            photoId = extractModel?.photoId
                        }
                        // The arguments must be attached before show, so ClipFragment can read its
                        // AudioParams under paramsKey when it starts.
                        FragmentArgumentsUtil.get(clipFragment).setParcelableArgument(
                            ClipFragment.paramsKey,
                            audioParams
                        )
                        clipFragment.show(activity)
                        pausePlayerAndObserve(holder)
                    }
                    holder.savePhotoActionView.setOnClickListener {
                        val activity = holder.activity ?: return@setOnClickListener
                        val model = holder.viewModel ?: return@setOnClickListener
                        // The save action needs the extract model. Without it, the click does
                        // nothing.
                        val savePhotoModel = holder.viewModel?.extractModel?.value ?: return@setOnClickListener
                        // The branches are checked in order: atlas pictures win over a video, and
                        // only when both are empty is the invalid-operation toast shown.
                        when {
                            savePhotoModel.pictures.isNotEmpty() -> {
                                LocalLogger.logEventLog("DOWNLOAD_ATLAS_START")
                                DownloadUtil.downloadFiles(
                                    savePhotoModel.pictures.map {
                                        // Takes the first element of each picture entry as its
                                        // download URL. For example, [[a, b], [c]] becomes [a, c].
                                        it[0]
                                    }.toMutableList(),
                                    { url -> File(AppDirectories.getCameraDir(), FileCopier.fileNameFor(url)) },
                                    { file ->
                                        //扫描并更新图库
                                        activity.applicationContext.sendBroadcast(
                                            Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(file)
                                            )
                                        )
                                    }
                                ).map {
                                    // Progress values are scaled to whole percent for the loading
                                    // dialog, truncating rather than rounding. For example, 0.356
                                    // becomes 35 and 0.999 becomes 99.
                                    RxLoadingTransformer.ProgressState().setProgress((it * 100).toInt())
                                }.withLoading(activity, cancelable = true)
                                    .subscribe(Functions.emptyConsumer(),DownloadAtlasErrorConsumer(holder), Action {
                                    // Runs only when the whole stream completes. Failures go to
                                    // DownloadAtlasErrorConsumer instead, and progress items are
                                    // discarded by the empty consumer.
                                    LocalLogger.logEventLog("DOWNLOAD_ATLAS_SUCCESS")
                                    Toaster.showShort(R.string.save_atlas_pictures_success)
                                }).checkDisposed()

                            }
                            savePhotoModel.videoUrl.isNotEmpty() -> {
                                LocalLogger.logEventLog("DOWNLOAD_PHOTO_VIDEO_START")
                                // The saved name is the hash of the URL's file name plus .mp4. The
                                // same URL therefore always maps to the same file. The hash can be
                                // negative, which yields a name such as -123.mp4.
                                var fileName = FileCopier.fileNameFor(savePhotoModel.videoUrl)
                                val saveFile =
                                    File(AppDirectories.getCameraDir(),"${fileName.hashCode()}.mp4").apply {
                                        // mkdirs makes sure the camera directory exists. delete
                                        // removes an earlier save of the same name, so the
                                        // download starts from an empty file.
                                        parentFile.mkdirs()
                                        delete()
                                    }
                                // doOnComplete sits upstream of map and withLoading. The
                                // media-scan broadcast therefore fires before the success toast in
                                // the subscribe complete action.
                                DownloadUtil.downloadUrl(savePhotoModel.videoUrl,saveFile).doOnComplete {
                                    //扫描并更新图库
                                    activity.applicationContext.sendBroadcast(
                                        Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(saveFile)
                                        )
                                    )
                                }.map {
                                    RxLoadingTransformer.ProgressState().setProgress((it * 100).toInt())
                                }.withLoading(activity, cancelable = true)
                                    .subscribe(Functions.emptyConsumer(), DownloadVideoErrorConsumer(holder), Action {
                                    LocalLogger.logEventLog("DOWNLOAD_PHOTO_VIDEO_SUCCESS")
                                    Toaster.showShort(R.string.save_video_success)
                                }).checkDisposed()
                            }
                            else -> {
                                Toaster.showLong(R.string.invalid_operation)
                            }
                        }
                    }
                }

            }
        }

    }
    /**
     * Runs the parent error handling first, then logs the failure together with the sniffed URL
     * under the "url" key.
     */
    class DownloadAtlasErrorConsumer(val holder: OnlineExtractActionHolder):ErrorToastConsumer(null) {
        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            // 上报异常堆栈
            val bundle = Bundle()
            bundle.putString("url",holder.viewModel?.sniffUrl)
            LocalLogger.logErrorWithParams("DOWNLOAD_ATLAS_FAIL",bundle,throwable)
        }
    }
    /**
     * Behaves the same as the atlas consumer, but reports under the video failure event name.
     */
    class DownloadVideoErrorConsumer(val holder: OnlineExtractActionHolder):ErrorToastConsumer(null) {
        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            val bundle = Bundle()
            bundle.putString("url",holder.viewModel?.sniffUrl)
            LocalLogger.logErrorWithParams("DOWNLOAD_PHOTO_VIDEO_FAIL",bundle,throwable)
        }
    }


    companion object {
        /**
         * 暂停试听播放，若下载器正在播放则一并暂停
         */
        fun pausePlayerAndObserve(holder: OnlineExtractActionHolder) {
            // Always pauses the shared list player. The downloader is paused only if its isPlaying
            // check emits true.
            MusicListPlayer.getInstance().player.pause()
            // The subscription is not kept, and errors from isPlaying are ignored by the empty
            // consumer. When playing, loadingState is cleared before the pause so no loading
            // indicator is left showing.
            holder.viewModel?.downloader?.isPlaying()?.subscribe(Consumer {
                if (it) {
                    holder.viewModel?.loadingState?.value = false
                    holder.viewModel?.downloader?.pause()?.subscribe()
                }
            }, Functions.emptyConsumer())
        }

    }
}
