/*
 * Wires the five action buttons of the local video extract screen to work done through a
 * LocalVideoExtractControlViewModel. Binding the view model gives every button one shared
 * background and a click handler. Saving a cover loads an editor project on an IO thread behind a
 * loading dialog that cannot be cancelled, then opens a picture picker that releases its cover
 * generator when dismissed. The wallpaper and call show actions turn a Double progress stream into
 * percent updates for a cancelable dialog and act only when the stream completes. Subscriptions
 * are tied to the owner's lifecycle through bindLifecycle.
 */
package com.velbeno.ringtone.edit.extract.local

import android.annotation.SuppressLint
import android.support.v4.app.FragmentArgumentsUtil
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.common.rx.utils.bindLifecycle
import com.kwai.common.rx.utils.cast
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.video.clipkit.ClipFiltersHandler
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.app.rx.dialog.RxLoadingTransformer.ProgressUpdate
import com.velbeno.app.rx.dialog.showProgressDialog
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.edit.cover.PickPictureFragment
import com.velbeno.gifshow.edit.cover.generator.CoverGenerator
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.clip.AudioClipFragment
import com.velbeno.ringtone.edit.extract.WallpaperSetter
import com.velbeno.ringtone.parts.params.AudioParams
import com.velbeno.utility.ScreenUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

class LocalVideoExtractControlPresenter(rootView: View) : ViewControlView<LocalVideoExtractControlViewModel, View>(rootView) {

    // 裁剪
    private val cutMakeView = findView<View>(R.id.cutMakeView)
    // 来电秀
    private val setCustomShowView = findView<View>(R.id.setCustomShowView)
    // 设置成音乐动态壁纸
    private val setMusicLiveWallpaperView = findView<View>(R.id.setMusicLiveWallpaperView)
    // 设为视频动态壁纸
    private val setLiveWallpaperView = findView<View>(R.id.setLiveWallpaperView)
    // 存封面
    private val savePicFromVideoActionView = findView<IconTextButton>(R.id.savePicFromVideoActionView)

    /**
     * Filled by collectActionViews during onBindViewModel and read only by applyBackground.
     */
    private val actionViews = ArrayList<View>()

    /**
     * One drawable instance, built at construction, which applyBackground assigns to every action
     * view.
     */
    private val backgroundDrawable =
        DesignDrawables2.colorDrawable(R.color.color_FFFFFF, ScreenUtils.dip2px(rootView.context, 100f))

    override fun onBindViewModel(vm: LocalVideoExtractControlViewModel) {
        super.onBindViewModel(vm)
        // Must run before applyBackground, which iterates actionViews and would change nothing
        // while the list is empty.
        collectActionViews()
        applyBackground()

        cutMakeView.setOnClickListener {
            traceNameProvider()
        }

        // 设为来电秀
        setCustomShowView.setOnClickListener {
            openCallShowPreview()
        }

        // 片段音乐动态壁纸
        setMusicLiveWallpaperView.setOnClickListener {
            setAsWallpaper(true)
        }

        setLiveWallpaperView.setOnClickListener {
            setAsWallpaper(false)
        }

        // 存封面
        savePicFromVideoActionView.setOnClickListener {
            // The host activity is needed below, cast to BaseActivity, to build the loading
            // dialog.
            fragmentActivity ?: return@setOnClickListener

            viewModel?.run {
                // The project loads on the IO scheduler, but results are observed on the main
                // thread because openCoverPicker shows a fragment; the lifecycle transformer drops
                // the result once the owner ends, and errors are shown as a toast.
                loadProject()
                        .compose(RxLoadingTransformer<EditorSdk2.VideoEditorProject>(
                                RxLoadingTransformer.Builder(fragmentActivity as BaseActivity).setCancelable(false)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(ownerRxLifecycleProvider.bindToLifecycle<EditorSdk2.VideoEditorProject>())
                        .subscribe(Consumer {
                            openCoverPicker(it)
                        }, ErrorToastConsumer(null))
                        .bindLifecycle()
            }
        }
    }

    /**
     * 打开封面选取
     */
    private fun openCoverPicker(project: EditorSdk2.VideoEditorProject) {
        fragmentActivity ?: return
        viewModel ?: return

        // A new handler and generator are made for each opening, and the dismiss listener releases
        // that generator, so nothing carries over between pickers.
        val clipFilterHandler = ClipFiltersHandler()
        val coverGenerator = CoverGenerator()
        coverGenerator.setProject(project, clipFilterHandler)

        PickPictureFragment().apply {
            // The same video path goes into both path arguments; it is null when the view model
            // has no video file.
            setSource(coverGenerator, viewModel!!.videoFile?.absolutePath,
                    viewModel!!.videoFile?.absolutePath)
            setProgress(0f)
            setOnDismissListener(CoverPickerDismissListener(coverGenerator))
        }.show(fragmentActivity!!)
    }

    /**
     * Holds the generator only so it can be released when the picker fragment is dismissed.
     */
    private class CoverPickerDismissListener(val generator: CoverGenerator) : FrameFragment.OnDismissListener {
        override fun onDismiss(fragment: FrameFragment?) {
            generator.release()
        }
    }

    /**
     * 打开音频裁剪页
     */
    private fun traceNameProvider() {
        if(fragmentActivity == null || viewModel == null)
            return
        // The event is logged only after both guards pass.
        BizLogProxy.logEvent("SNIFF_SUCCESS_CLICK_NEXT")
        AudioClipFragment().apply {
            // The !! throws a NullPointerException when the view model has no audio file, before
            // any fragment is shown.
            val params = AudioParams(0, viewModel?.audioFile?.absolutePath!!)
            FragmentArgumentsUtil.get(this).setParcelableArgument(AudioClipFragment.clipParamsKey, params)
            // The clip page is shown first, and only then is playback stopped.
            show(fragmentActivity!!)
            stopPlaybackAndObserve()
        }
    }

    /**
     * 设为动态壁纸
     */
    private fun setAsWallpaper(changeToMusic: Boolean) {
        fragmentActivity ?: return
        viewModel ?: return
        BizLogProxy.logEvent("CLICK_SET_WALLPAPER")
        viewModel?.apply {
            // With no video file the apply block exits silently, so no dialog appears and no
            // wallpaper is set.
            if (videoFile == null) {
                return@apply
            }
            // If wallpaperProgress is null, every safe call below short-circuits and nothing is
            // subscribed.
            wallpaperProgress?.run {
                map(WallpaperProgressMapper)
            }?.run {
                showProgressDialog(fragmentActivity, cancelable = true)
            }?.compose(ownerRxLifecycleProvider.bindToLifecycle<ProgressUpdate<Any>>())?.run {
                // Only completion sets the wallpaper. Progress values are dropped and errors are toasted.
                subscribe(Functions.emptyConsumer(), ErrorToastConsumer(null), Action {
                    // changeToMusic is true from the music wallpaper button and false from the
                    // video one.
                    WallpaperSetter.setLiveWallpaper(fragmentActivity?.cast<BaseActivity>(), changeToMusic)
                })
            }?.bindLifecycle()
        }
    }

    private object WallpaperProgressMapper: Function<Double, ProgressUpdate<Any>> {
        @Throws(Exception::class)
        override fun apply(it: Double): ProgressUpdate<Any> {
            // Progress is scaled to a maximum of 100 and truncated, so 0.42 becomes 42 and 0.999
            // becomes 99.
            return ProgressUpdate<Any>(null, 100).setProgress((it * 100).toInt())
        }
    }

    private fun collectActionViews() {
        actionViews.add(cutMakeView)
        actionViews.add(savePicFromVideoActionView)
        actionViews.add(setCustomShowView)
        actionViews.add(setLiveWallpaperView)
        actionViews.add(setMusicLiveWallpaperView)
    }

    private fun applyBackground() {
        actionViews.forEach {
            it.background = backgroundDrawable
        }
    }

    /**
     * 跳转预览来电秀页
     */
    private fun openCallShowPreview() {
        // If loadingProgress is null nothing is subscribed; progress values are dropped and errors
        // are shown as a toast.
        viewModel?.loadingProgress?.map(ProgressLoadingMapper)?.run {
            showProgressDialog(fragmentActivity, cancelable = true)
        }?.run {
            subscribe(Functions.emptyConsumer(), ErrorToastConsumer(null), Action {
                // The output paths are read when the stream completes, so they reflect the view
                // model's state at that moment, and either may be null.
                ARouter.getInstance()
                    .build("/callshow/activity/incallpreview")
                    .withString("LOCAL_VIDEO_PATH", viewModel?.outputVideoFile?.absolutePath)
                    .withString("LOCAL_AUDIO_PATH", viewModel?.outputAudioFile?.absolutePath)
                    .navigation()
            })
        }?.bindLifecycle()
    }

    private object ProgressLoadingMapper: Function<Double, ProgressUpdate<Any>> {
        @Throws(Exception::class)
        override fun apply(it: Double): ProgressUpdate<Any> {
            // Same scaling as WallpaperProgressMapper: 0.5 becomes 50 of 100.
            return ProgressUpdate<Any>(null, 100).setProgress((it * 100).toInt())
        }
    }

    /**
     * 停止音乐播放
     */
    @SuppressLint("RxJavaEmptyErrorConsumer")
    private fun stopPlaybackAndObserve() {
        // The shared music list player is paused first; then, for each true value from the view
        // model player's isPlaying stream, the playing state is set to false and that player is
        // paused, while errors are ignored.
        MusicListPlayer.instance().controller.pause()
        viewModel?.player?.isPlaying?.subscribe(Consumer {
            if (it) {
                viewModel?.playingState()?.value = false
                viewModel?.player?.pause()?.subscribe()
            }
        }, Functions.emptyConsumer())
                ?.bindLifecycle()
    }
}
