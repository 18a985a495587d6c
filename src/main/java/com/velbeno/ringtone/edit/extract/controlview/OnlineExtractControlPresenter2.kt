/*
 * Binds the extract control panel to OnlineExtractControlViewModel and reacts to each change of
 * opLiveData. On DOWNLOAD_SUCCESS it turns the buttons on and attaches click handlers for audio
 * clipping, call-show preview, picture picking, video saving, live wallpaper and picking a frame
 * from the video. In the downloading, failed and scan states it dims the buttons and chooses
 * between the picture and video layouts from extractModel. onBindViewModel must run initDrawables
 * before anything restyles controlViews, because both drawables are lateinit. Downloads and
 * exports run as Rx streams, usually behind a loading dialog, and each subscription is added to
 * RxDisposables.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.FragmentArgumentsUtil
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.kwai.app.component.music.MusicListPlayer as MusicManager
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.MapConverter
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.video.clipkit.ClipFiltersHandler
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.app.rx.dialog.withLoadingDialog
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.utility.ResourceUtils as DesignResources
import com.velbeno.gifshow.edit.cover.PickPictureFragment
import com.velbeno.gifshow.edit.cover.generator.CoverGenerator
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.api.EditApiHolder
import com.velbeno.ringtone.edit.clip.AudioClipFragment
import com.velbeno.ringtone.edit.extract.WallpaperSetter as LiveWallpaperHelper
import com.velbeno.ringtone.edit.extract.OnlineExtractOp
import com.velbeno.ringtone.parts.params.AudioParams
import com.velbeno.utility.ScreenUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

/**
 * Open, so subclasses can replace initDrawables and use the protected buttons and drawables.
 */
open class OnlineExtractControlPresenter2(rootView: View) :
    ViewControlView<OnlineExtractControlViewModel, View>(rootView) {

    /**
     * Resolved from rootView when the presenter is built; the picture layout and the video layout
     * hold different button sets.
     */
    private val pictureBtnLayout = findView<View>(R.id.pictureBtnLayout)
    private val cutMakeView = findView<View>(R.id.cutMakeView)
    private val savePhotoActionView = findView<IconTextButton>(R.id.savePhotoActionView)
    private val cancelTextView = findView<TextView>(R.id.cancelTextView)
    private val videoBtnLayout = findView<View>(R.id.videoBtnLayout)
    private val cutMakeView2 = findView<View>(R.id.cutMakeView2)
    protected val setCustomShowView = findView<IconTextButton>(R.id.setCustomShowView)
    private val saveVideoActionView = findView<IconTextButton>(R.id.saveVideoActionView)
    private val savePicFromVideoActionView = findView<IconTextButton>(R.id.savePicFromVideoActionView)
    protected val setLiveWallpaperView = findView<IconTextButton>(R.id.setLiveWallpaperView)
    protected val setMusicLiveWallpaperView = findView<IconTextButton>(R.id.setMusicLiveWallpaperView)

    /**
     * Filled by collectControlViews; setControlViewsEnabled restyles every entry in it together.
     */
    private val controlViews = mutableListOf<View>()
    /**
     * Set only in initDrawables; reading either drawable before that call throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var clickableDrawable: Drawable
    protected lateinit var disableDrawable: Drawable

    /**
     * Order matters: drawables first, then the list of controls, then the observer, which may fire
     * at once with the current op and use both.
     */
    override fun onBindViewModel(vm: OnlineExtractControlViewModel) {
        initDrawables()
        collectControlViews()
        // The cancel button starts out styled as clickable, but it is also in controlViews, so a
        // later disable call dims it as well.
        cancelTextView.setTextColor(DesignResources.getColor(R.color.color_475669))
        cancelTextView.setBackground(clickableDrawable)
        // The handler reads opLiveData.value again instead of its own argument, so it acts on
        // whatever value is current when it runs.
        viewModel?.opLiveData?.observe(lifecycleOwner, Observer {
            when (viewModel?.opLiveData?.value) {
                null -> return@Observer
                OnlineExtractOp.DOWNLOAD_SUCCESS -> {
                    setControlViewsEnabled(true)
                    // Click handlers are attached only here. cutMakeView belongs to the picture
                    // layout and passes isPicture = true; cutMakeView2 belongs to the video layout
                    // and passes false.
                    cutMakeView.setOnClickListener {
                        // Each handler does nothing when the presenter has no activity to show
                        // fragments on.
                        fragmentActivity ?: return@setOnClickListener
                        openAudioClip(true)
                    }
                    cutMakeView2.setOnClickListener {
                        fragmentActivity ?: return@setOnClickListener
                        openAudioClip(false)
                    }
                    setCustomShowView.setOnClickListener {
                        fragmentActivity ?: return@setOnClickListener
                        openCallShowPreview()
                    }
                    savePhotoActionView.setOnClickListener {
                        fragmentActivity ?: return@setOnClickListener
                        openPicturePicker()
                    }
                    saveVideoActionView.setOnClickListener {
                        fragmentActivity ?: return@setOnClickListener
                        handleVideoSaveClick()
                    }
                    setLiveWallpaperView.setOnClickListener {
                        fragmentActivity ?: return@setOnClickListener
                        downloadAndSetWallpaper()
                    }
                    setMusicLiveWallpaperView.setOnClickListener {
                        fragmentActivity ?: return@setOnClickListener
                        downloadAndSetWallpaper(true)
                    }
                    // Loads the editor project on the io scheduler behind a loading dialog that
                    // cannot be cancelled, and binds the stream to the owner's lifecycle. It then
                    // opens the frame picker on the main thread; errors are shown as a toast.
                    savePicFromVideoActionView.setOnClickListener {
                        fragmentActivity ?: return@setOnClickListener
                        if (viewModel != null) {
                            viewModel!!.loadProject()
                                .compose(
                                    RxLoadingTransformer<EditorSdk2.VideoEditorProject>(
                                        RxLoadingTransformer.Builder(fragmentActivity as BaseActivity).setCancelable(false)
                                    )
                                )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(ownerRxLifecycleProvider.bindToLifecycle<EditorSdk2.VideoEditorProject>())
                                .subscribe(Consumer { openPickPicturePage(it) }, ErrorToastConsumer(null))
                                .also { RxDisposables.add(it) }
                        }
                    }
                }
                // Only cutMakeView and setCustomShowView lose their listeners here; other buttons
                // keep any listener set by an earlier DOWNLOAD_SUCCESS but are drawn as disabled.
                OnlineExtractOp.DOWNLOADING, OnlineExtractOp.DOWNLOADING_FAILED, OnlineExtractOp.SCAN_SUCCESS_NORMAL -> {
                    cutMakeView.setOnClickListener(null)
                    setCustomShowView.setOnClickListener(null)
                    setControlViewsEnabled(false)
                    this.viewModel?.extractModel?.value?.run {
                        // A non-empty picture list selects the picture layout. The cut button
                        // appears only when hasAudioUrl returns true; a null view model counts as
                        // false through the == true check.
                        if (pictures.isNotEmpty()) {
                            pictureBtnLayout.visibility = View.VISIBLE
                            videoBtnLayout.visibility = View.GONE
                            if (this@OnlineExtractControlPresenter2.viewModel?.hasAudioUrl() == true) {
                                cutMakeView.visibility = View.VISIBLE
                            } else {
                                cutMakeView.visibility = View.GONE
                            }
                        } else {
                            pictureBtnLayout.visibility = View.GONE
                            videoBtnLayout.visibility = View.VISIBLE
                            // In the video layout all five video actions are shown or hidden
                            // together based on hasVideoUrl; cutMakeView2 is not changed here.
                            if (this@OnlineExtractControlPresenter2.viewModel?.hasVideoUrl() == true) {
                                setCustomShowView.visibility = View.VISIBLE
                                saveVideoActionView.visibility = View.VISIBLE
                                setLiveWallpaperView.visibility = View.VISIBLE
                                setMusicLiveWallpaperView.visibility = View.VISIBLE
                                savePicFromVideoActionView.visibility = View.VISIBLE
                            } else {
                                setCustomShowView.visibility = View.GONE
                                saveVideoActionView.visibility = View.GONE
                                setLiveWallpaperView.visibility = View.GONE
                                setMusicLiveWallpaperView.visibility = View.GONE
                                savePicFromVideoActionView.visibility = View.GONE
                            }
                        }
                    }
                }
                else -> {}
            }
        })
        // Cancel logs the event, stops playback, then closes the screen. The cast assumes
        // lifecycleOwner is a FrameFragment, and any other owner throws ClassCastException.
        cancelTextView.setOnClickListener {
            BizLogProxy.logEvent("SNIFF_SUCCESS_CLICK_CANCEL")
            observeMusicFinished()
            (lifecycleOwner as FrameFragment).finish()
        }
    }

    protected open fun initDrawables() {
        // Both drawables use the same colour resource family and the same 100dp value converted to
        // pixels; only the colour resource differs between them.
        clickableDrawable = DesignDrawables2.colorDrawable(R.color.color_FFFFFF, ScreenUtils.dip2px(rootView.context, 100f))
        disableDrawable =
            DesignDrawables2.colorDrawable(R.color.color_FFFFFF_alpha38, ScreenUtils.dip2px(rootView.context, 100f))
    }

    /**
     * Builds AudioParams from the downloaded file path, with the song info attached. The !! throws
     * NullPointerException when downloadFile is null.
     */
    private fun openAudioClip(isPicture: Boolean) {
        if (fragmentActivity == null || viewModel == null) return
        BizLogProxy.logEvent("SNIFF_SUCCESS_CLICK_NEXT")
        val fragment = AudioClipFragment()
        val params = AudioParams(1, viewModel?.downloadFile?.absolutePath!!).apply {
            originSong = viewModel?.toSongInfo()
        }
        val audioParams = FragmentArgumentsUtil.get(fragment)
        audioParams.setParcelableArgument(AudioClipFragment.clipParamsKey, params)
        // The extract type string tells AudioClipFragment which layout started the clip: "picture"
        // or "video".
        if (isPicture) {
            audioParams.setArgument(AudioClipFragment.extractTypeKey, "picture")
        } else {
            audioParams.setArgument(AudioClipFragment.extractTypeKey, "video")
        }
        fragment.show(fragmentActivity!!)
        // Runs after the clip fragment is shown, so the preview audio is paused once the clip
        // screen opens.
        observeMusicFinished()
    }

    private fun openPicturePicker() {
        if (fragmentActivity == null || viewModel == null) {
            return
        }
        // With an empty picture list or no extract model, nothing opens and no message is shown.
        viewModel?.extractModel?.value?.run {
            if (pictures.isNotEmpty()) {
                EditApiHolder.get().createPictureFragment(pictures).show(fragmentActivity!!)
            }
        }
    }

    /**
     * Builds a cover generator over the loaded project with a new filter handler and gives it to
     * the picker, together with the cached video path and the source url. The picker starts at
     * progress 0.
     */
    private fun openPickPicturePage(project: EditorSdk2.VideoEditorProject) {
        if (fragmentActivity == null || viewModel == null) {
            return
        }
        val filterHander = ClipFiltersHandler()
        val mGeneratorP = CoverGenerator()
        mGeneratorP.setProject(project, filterHander)
        val progressPicker = PickPictureFragment()
        progressPicker.setSource(mGeneratorP, viewModel!!.cachedVideoFile?.absolutePath, viewModel!!.url)
        progressPicker.setProgress(0f)
        // The dismiss listener releases the generator when the picker closes, so the generator
        // lives exactly as long as the picker.
        progressPicker.setOnDismissListener(PickerDismissListener(mGeneratorP))
        progressPicker.show(fragmentActivity!!)
    }


    /**
     * An empty videoUrl shows an invalid-operation toast; a null extract model does nothing.
     */
    private fun handleVideoSaveClick() {
        if (fragmentActivity == null || viewModel == null) {
            return
        }
        viewModel?.extractModel?.value?.run {
            if (videoUrl.isNotEmpty()) {
                saveVideo()
            } else {
                ToastUtils.showError(R.string.invalid_operation)
            }
        }
    }

    /**
     * isMusic is passed both to the error consumer and to setLiveWallpaper, so the two wallpaper
     * buttons share this path and differ only in that flag.
     */
    private fun downloadAndSetWallpaper(isMusic: Boolean = false) {
        if (fragmentActivity == null || viewModel == null) {
            return
        }
        viewModel?.extractModel?.value?.run {
            if (videoUrl.isNotEmpty()) {
                BizLogProxy.logEvent("CLICK_SET_WALLPAPER")
                BizLogProxy.logEvent("DOWNLOAD_PHOTO_VIDEO_START")
                // Nothing happens for each emitted item; the wallpaper is set only when the
                // download completes. Failures go to DownloadErrorConsumer. The loading dialog can
                // be cancelled.
                viewModel!!.downloadWallpaper()
                    .withLoadingDialog(fragmentActivity, cancelable = true)
                    .subscribe(
                        Functions.emptyConsumer(),
                        DownloadErrorConsumer(this@OnlineExtractControlPresenter2, isMusic),
                        Action {
                            // The activity is read again at completion time and may be null by
                            // then.
                            LiveWallpaperHelper.setLiveWallpaper(fragmentActivity?.let { MapConverter.cast<BaseActivity>(it) }, isMusic)
                            BizLogProxy.logEvent("DOWNLOAD_PHOTO_VIDEO_SUCCESS")
                        }).also { RxDisposables.add(it) }
            } else {
                ToastUtils.showError(R.string.invalid_operation)
            }
        }
    }

    /**
     * Called on each bind; every view added here is restyled together by setControlViewsEnabled.
     */
    private fun collectControlViews() {
        controlViews.add(cutMakeView)
        controlViews.add(cutMakeView2)
        controlViews.add(savePhotoActionView)
        controlViews.add(saveVideoActionView)
        controlViews.add(savePicFromVideoActionView)
        controlViews.add(setCustomShowView)
        controlViews.add(cancelTextView)
        controlViews.add(setLiveWallpaperView)
        controlViews.add(setMusicLiveWallpaperView)
    }

    /**
     * true gives the clickable background at full opacity; false gives the disabled background at
     * 0.4 alpha. Neither branch changes listeners or the enabled flag, so the change is visual
     * only.
     */
    private fun setControlViewsEnabled(boolean: Boolean) {
        if (boolean) {
            controlViews.forEach { view ->
                view.background = clickableDrawable
                view.alpha = 1f
            }
        } else {
            controlViews.forEach { view ->
                view.background = disableDrawable
                view.alpha = .4f
            }
        }
    }

    /**
     * Does nothing if exportToCsFiles returns null. Export errors show an error toast. The file
     * paths are read when the export completes, not when the button is clicked.
     */
    private fun openCallShowPreview() {
        BizLogProxy.logEvent("CLICK_SET_CALL_SHOW")
        viewModel?.let { vm ->
            vm.exportToCsFiles()?.withLoadingDialog(fragmentActivity, cancelable = true)?.subscribe(
                Functions.emptyConsumer(), ErrorToastConsumer<Throwable>(null),
                Action {
                    // The route gets both export paths as they stand after the export; a null file
                    // passes a null extra.
                    ARouter.getInstance().build("/callshow/activity/incallpreview")
                        .withString("LOCAL_VIDEO_PATH", viewModel?.csVideoFile?.absolutePath)
                        .withString("LOCAL_AUDIO_PATH", viewModel?.csAudioFile?.absolutePath)
                        .navigation()
                })?.also {
                RxDisposables.add(it)
            }
        }
    }

    /**
     * Logs the click and the download start, then downloads the video behind a cancellable loading
     * dialog. Success shows a toast through SaveVideoSuccessAction.
     */
    private fun saveVideo() {
        BizLogProxy.logEvent("CLICK_SAVE_VIDEO")
        BizLogProxy.logEvent("DOWNLOAD_PHOTO_VIDEO_START")
        viewModel?.downloadVideoToLocal()?.withLoadingDialog(fragmentActivity, cancelable = true)?.subscribe(
            Functions.emptyConsumer(), object : ErrorToastConsumer<Throwable>(null) {
                // Calls super first so the error toast still appears, then logs the failure with
                // the view model's url.
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    BizLogProxy.logErrorWithParams(
                        "DOWNLOAD_PHOTO_VIDEO_FAIL",
                        Bundle().apply { putString("url", viewModel?.url) },
                        throwable
                    )
                }
            }, SaveVideoSuccessAction())?.also { RxDisposables.add(it) }
    }

    /**
     * A private nested class, not an inner one, so it holds no reference to the presenter.
     */
    private class SaveVideoSuccessAction : Action {
        override fun run() {
            ToastUtils.showSuccess(R.string.save_video_success)
            BizLogProxy.logEvent("DOWNLOAD_PHOTO_VIDEO_SUCCESS")
        }
    }

    // Pauses the music player and, if the extracted audio is still playing, marks it not ready and pauses it.
    @SuppressLint("RxJavaEmptyErrorConsumer")
    private fun observeMusicFinished() {
        MusicManager.player().controller.pause()
        // Only when isPlaying emits true is the ready flag cleared and the player paused; errors
        // are dropped by the empty consumer.
        viewModel?.mediaPlayer?.isPlaying()
            ?.subscribe(Consumer {
                if (it) {
                    viewModel?.readyLiveData?.value = false
                    // The pause stream is subscribed with no handlers and is not added to
                    // RxDisposables.
                    viewModel?.mediaPlayer?.pause()?.subscribe()
                }
            }, Functions.emptyConsumer())
            ?.also { RxDisposables.add(it) }
    }

    /**
     * Holds the presenter so that the url is read when the failure happens, not when the consumer
     * is created.
     */
    class DownloadErrorConsumer(
        private val presenter: OnlineExtractControlPresenter2,
        private val isMusic: Boolean
    ) :
        ErrorToastConsumer<Throwable>(null) {
        override fun accept(throwable: Throwable) {
            super.accept(throwable)
            // Logs the same failure event as saveVideo, with the url in a Bundle next to the
            // throwable.
            BizLogProxy.logErrorWithParams(
                "DOWNLOAD_PHOTO_VIDEO_FAIL",
                Bundle().apply { putString("url", presenter.viewModel?.url) },
                throwable
            )
        }
    }

    /**
     * Ties the generator's release to the picker's dismissal; it is used only by
     * openPickPicturePage.
     */
    class PickerDismissListener(
        private val generator: CoverGenerator
    ) : FrameFragment.OnDismissListener {
        override fun onDismiss(fragment: FrameFragment?) {
            generator.release()
        }
    }
}
